// Stand-in for the OS's default-browser setting: never the default, and it cannot be set.
package stubs

import application.presentation.system.DefaultBrowserHandler

class DesktopDefaultBrowserHandler : DefaultBrowserHandler {
    override suspend fun queryIsDefaultBrowser() = false

    override suspend fun queryCanBeSetAsDefaultBrowser() = false

    override suspend fun requestSetAsDefaultBrowser(onDone: () -> Unit) = onDone()
}
