/*
 * Private callback form of onNavigateToDomain for use by menu actions.
 */
package application.presentation.main

private fun MainComponent.navigateToDomainFromMenuAction(): () -> Unit = this::onNavigateToDomain
