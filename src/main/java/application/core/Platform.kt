package application.core

import okio.Path

/**
 * What the host system does for the app; each platform hands in its own implementation.
 */
interface Platform {
    val name: String
    fun copyToClipboard(text: String)
    fun shareLink(url: String)
    fun browseFileDirectory(path: Path)
}
