/*
 * Suspending deep-link entry point that delegates straight to onNavigateToDomain.
 */
package application.presentation.main

private suspend fun MainComponent.navigateToDomainFromDeepLink(url: String) = onNavigateToDomain()
