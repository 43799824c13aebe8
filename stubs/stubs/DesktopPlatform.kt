// Stand-in for the desktop environment: the clipboard is AWT's, sharing and browsing are printed.
package stubs

import application.core.Platform
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import okio.Path

class DesktopPlatform : Platform {
    override val name: String = System.getProperty("os.name")

    override fun copyToClipboard(text: String) =
        Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null)

    override fun shareLink(url: String) = println("share: $url")

    override fun browseFileDirectory(path: Path) = println("browse: $path")
}
