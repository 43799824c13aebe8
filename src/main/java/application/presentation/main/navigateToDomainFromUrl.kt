/*
 * Suspending URL entry point that delegates straight to onNavigateToDomain.
 */
package application.presentation.main

private suspend fun MainComponent.navigateToDomainFromUrl(url: String) = onNavigateToDomain()
