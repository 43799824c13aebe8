/*
 * Suspending link entry point that delegates straight to onNavigateToDomain.
 */
package application.presentation.main

private suspend fun MainComponent.navigateToDomainFromLink(url: String) = onNavigateToDomain()
