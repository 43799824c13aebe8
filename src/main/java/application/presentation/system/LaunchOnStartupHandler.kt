/*
 * Suspending contract to check and request launch on startup; its completion callback may itself
 * suspend.
 */
package application.presentation.system

interface LaunchOnStartupHandler {

    suspend fun queryIsLaunchOnStartup(): Boolean

    suspend fun queryCanBeLaunchedOnStartup(): Boolean
    suspend fun requestLaunchOnStartup(
        launchOnStartup: Boolean,
        onDone: suspend () -> Unit,
    )
}
