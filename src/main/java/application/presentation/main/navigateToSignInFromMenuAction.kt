/*
 * Private callback form of onNavigateToSignIn for use by menu actions.
 */
package application.presentation.main

private fun MainComponent.navigateToSignInFromMenuAction(): () -> Unit = this::onNavigateToSignIn
