/*
 * Handler for when launching on startup is unavailable: both queries return false.
 */
package application.presentation.system

object NoLaunchOnStartupHandler : LaunchOnStartupHandler {

    override suspend fun queryIsLaunchOnStartup(): Boolean = false
    override suspend fun queryCanBeLaunchedOnStartup(): Boolean = false
    override suspend fun requestLaunchOnStartup(
        launchOnStartup: Boolean,
        onDone: suspend () -> Unit,
    ) {
        // It still calls onDone without changing anything, so callers waiting for completion carry
        // on.
        onDone()
    }
}
