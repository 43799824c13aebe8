/*
 * Suspending contract to check and request default-browser status, with a completion callback.
 */
package application.presentation.system

interface DefaultBrowserHandler {

    suspend fun queryIsDefaultBrowser(): Boolean

    suspend fun queryCanBeSetAsDefaultBrowser(): Boolean
    suspend fun requestSetAsDefaultBrowser(onDone: () -> Unit)
}
