/*
 * Checks the window that opens for a URL handed over by the system. It covers which targets and
 * rules apply to that URL, the delayed normalizing of an edited URL and the fetching of its title,
 * and each action the window offers. Root feeds URLs into the main component and returns the
 * open-link child, and loaded reads that child's model as Loaded. Two installations serve as
 * owners of remote targets.
 */
package application.openlink

import application.TestApp
import application.appTest
import application.awaitFile
import application.core.links.LinkEventPayload.*
import application.core.links.SentLink
import application.core.rules.Rule
import application.core.url.UrlMetaInfo
import application.localTarget
import application.presentation.main.MainComponent
import application.presentation.main.MainComponent.Config
import application.presentation.openlink.BaseOpenLinkComponent
import application.presentation.openlink.OpenLinkModel.Loaded
import application.remoteTarget
import application.writingTarget
import central.shared.dto.InstallationDto
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.test.advanceTimeBy
import org.junit.jupiter.api.Test

class OpenLinkTest {
    private val home = InstallationDto("i1", "Home", "desktop")
    private val work = InstallationDto("i2", "Work", "mobile")

    /** The root, and a way to open the window on a URL as the system hands it over. */
    private class Root(app: TestApp) {
        // With no replay or buffer, a URL emitted while nothing collects is dropped, so open
        // relies on main already collecting.
        val urls = MutableSharedFlow<String>()
        val main = app.main(externalUrls = urls)
        val stack get() = main.childStack.value.items.map { it.configuration }
        suspend fun open(url: String): BaseOpenLinkComponent {
            urls.emit(url)
            // The cast throws if the URL did not bring up the open-link child.
            return (main.childStack.value.active.instance as MainComponent.Child.OpenLink).component
        }
    }

    private val BaseOpenLinkComponent.loaded get() = model.value as Loaded

    @Test
    fun `an incoming url is routed against targets and rules, again when they change`() {
        val (a, off, c) = listOf(localTarget("a"), localTarget("b", enabled = false), localTarget("c"))
        val (ra, rb, rc) = listOf(remoteTarget("ra", home), remoteTarget("rb", home), remoteTarget("rc", work))
        val rule = Rule("r", "Local", "localhost", listOf("a", "b", "ra"))
        val rules = listOf(Rule("x", "Off", ".", listOf("c"), enabled = false), rule)
        val targets = listOf(a, off, c, ra, rb, rc, remoteTarget("rd", work, enabled = false))
        appTest(targets = targets, rules = rules) { app ->
            val window = Root(app).open("http://localhost:1/x")
            // Rule r applies: a but not disabled b, and ra under home. Rule x is disabled, so c
            // stays among the others even though its pattern matches any character. rb and rc are
            // other remote targets, while disabled b and rd appear nowhere.
            assertEquals(
                Loaded("http://localhost:1/x", UrlMetaInfo.EMPTY, listOf(a), mapOf(home to listOf(ra)), listOf(c), listOf(rb, rc), rules),
                window.loaded,
            )
            // The same window recomputes on a rule change without reopening: now c and rc apply,
            // with rc grouped under work, and a, ra and rb become others.
            app.core.rulesRepository.update(rule.copy(targetIds = listOf("c", "rc")))
            with(window.loaded) {
                assertEquals(listOf(c), applicableTargets)
                assertEquals(mapOf(work to listOf(rc)), applicableRemoteTargets)
                assertEquals(listOf(a), otherTargets)
                assertEquals(listOf(ra, rb), otherRemoteTargets)
            }
        }
    }

    @Test
    fun `the url is normalized 5 s after the last edit and its title fetched 1 s after, also after normalizing`() = appTest { app ->
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = "<html><head><title> Page </title></head></html>".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val window = Root(app).open(" localhost:1/x ")
            // The edit at 4 s restarts the 5 s wait. At 8 s, 4 s after the edit, the URL is still
            // raw; at 9.1 s it is trimmed and given https.
            advanceTimeBy(4_000)
            window.onUrlEdited(" localhost:1/y ")
            advanceTimeBy(4_000)
            assertEquals(" localhost:1/y ", window.loaded.url)
            advanceTimeBy(1_100)
            assertEquals("https://localhost:1/y", window.loaded.url)

            val url = "http://127.0.0.1:${server.address.port}/"
            window.onUrlEdited(" $url")
            // The title is fetched 1 s after the edit: nothing at 0.9 s, and the trimmed title
            // Page at 1.1 s.
            advanceTimeBy(900)
            assertEquals(UrlMetaInfo.EMPTY, window.loaded.metaInfo)
            advanceTimeBy(200)
            assertEquals(UrlMetaInfo("Page"), window.loaded.metaInfo)
            // Normalizing is an edit too; the title must not be lost with it.
            advanceTimeBy(10_000)
            assertEquals(Loaded(url, UrlMetaInfo("Page")), window.loaded)
        } finally {
            // Stopped in finally so the server closes even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun `the window's actions open, send, copy, share, show a qr code, bookmark, clear and leave`() {
        val file = Files.createTempDirectory("open").resolve("opened")
        val local = writingTarget("w", file)
        val remote = remoteTarget("r", home)
        appTest(targets = listOf(local, remote)) { app ->
            val root = Root(app)
            val url = "https://localhost:1/x"
            // The written URL already has https, so acting on a target uses the normalized form
            // without waiting for the delay; the window then closes back to Domain.
            root.open("localhost:1/x").onOpenWithTarget(local)
            assertEquals(url, awaitFile(file))
            assertEquals(listOf(Config.Domain), root.stack)
            root.open("localhost:1/x").onOpenRemoteLink(home)
            root.open("localhost:1/x").onOpenRemoteLink(remote)
            assertEquals(listOf(Config.Domain), root.stack)
            assertEquals(listOf(SentLink(url, "i1"), SentLink(url, "i1", "r-there")), app.core.sentLinksRepository.sentLinks.value)

            val window = root.open("localhost:1/x")
            window.onUrlCopyClicked()
            window.onShareButtonClicked()
            window.onQrCodeButtonClicked()
            // Copy and share each reached the platform once; the QR code leaves no platform
            // record, only an event.
            assertEquals(listOf(url), app.platform.clipboard)
            assertEquals(listOf(url), app.platform.shared)
            window.onUrlCleared()
            // Clearing empties the URL but keeps the window open; only the back button closes it.
            assertEquals("", window.loaded.url)
            window.onTopBarBackButtonClicked()
            assertEquals(listOf(Config.Domain), root.stack)

            root.open("localhost:1/x").onBookmarkButtonClicked()
            assertEquals(listOf(Config.Domain), root.stack)
            // Every open of the same URL adds to one link, whose events follow the actions in
            // order; clearing and going back add none.
            val link = app.core.linksRepository.fetchAllWithLastEvent().value.single()
            assertTrue(link.link.isBookmarked)
            assertEquals(
                listOf(
                    OpenedInLocalTarget("Target w"), SentToRemoteInstallation("Home", "desktop"),
                    SentToRemoteTarget("Home", "desktop", "Remote r"), CopiedToClipboard, SharedWithSystem,
                    DisplayedQrCode, AddedToBookmarks,
                ),
                link.events.map { it.payload },
            )
            // Only copying and bookmarking show toasts, and the copy toast puts the URL on a
            // second line.
            assertEquals(listOf("Copied to clipboard\n$url", "Link bookmarked"), app.toasts.map { it.message })
        }
    }
}
