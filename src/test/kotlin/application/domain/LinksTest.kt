/*
 * Drives the links tab through the main component of a test app. Each test records link events
 * straight into the links repository, then reaches the list and detail components through the
 * nested child stacks and asserts on their models. The private helpers cast down the navigation
 * tree: the main stack, then the domain stack, then the list and detail children. A cast throws if
 * the active screen is not the expected one, so every helper call also checks where navigation
 * stands. Toasts, clipboard and shared urls are read from the test app's fakes after the actions
 * run.
 */
package application.domain

import application.TestApp
import application.appTest
import application.awaitFile
import application.core.links.LinkEvent
import application.core.links.LinkEventPayload
import application.core.links.LinkEventPayload.*
import application.presentation.main.MainComponent
import application.presentation.main.MainComponent.Config
import application.presentation.main.domain.DomainComponent
import application.presentation.main.domain.links.LinkDetailComponent
import application.presentation.main.domain.links.LinkDetailModel
import application.presentation.main.domain.links.LinksComponent
import application.presentation.main.domain.links.LinksListModel
import application.presentation.main.domain.links.LinksListModel.ListFilter
import application.presentation.openlink.OpenLinkModel
import application.writingTarget
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class LinksTest {
    /**
     * Lists the configuration of every entry in the main stack, bottom first, so assertions can
     * check both what was pushed and in which order.
     */
    private fun MainComponent.stack() = childStack.value.items.map { it.configuration }
    /**
     * Assumes the main stack's active child is the domain and the domain's active tab is links;
     * either cast throws otherwise.
     */
    private fun MainComponent.links() =
        ((childStack.value.active.instance as MainComponent.Child.Domain).component.childStack.value.active.instance as DomainComponent.Child.Links).component
    /**
     * Reads the url shown by the open-link window, which works only once that window is on top and
     * its model has loaded.
     */
    private fun MainComponent.windowUrl() =
        ((childStack.value.active.instance as MainComponent.Child.OpenLink).component.model.value as OpenLinkModel.Loaded).url
    /**
     * These getters read children and model again on every access, so after an action they see the
     * current state rather than a value captured earlier.
     */
    private val LinksComponent.list get() = (children.value.list as LinksComponent.Child.List).component
    private val LinksComponent.listModel get() = list.model.value as LinksListModel.Loaded
    private val LinksComponent.detail get() = (children.value.detail as LinksComponent.Child.Detail).component
    private val LinkDetailComponent.loaded get() = model.value as LinkDetailModel.Loaded
    /**
     * The tests compare the value returned here with list entries and use its id and url, so it
     * stands for the stored link.
     */
    private fun TestApp.record(url: String, payload: LinkEventPayload) = core.linksRepository.recordLinkEvent(url, LinkEvent(payload))
    /**
     * Returns all payloads stored for one url, in order; single() throws unless exactly one link
     * has that url.
     */
    private fun TestApp.payloads(url: String) =
        core.linksRepository.fetchAllWithLastEvent().value.single { it.link.url == url }.events.map { it.payload }

    @Test
    fun `the links tab lists links with their last event, filters, selects in one or two panes and opens screens`() = appTest { app ->
        val a = app.record("https://a", CopiedToClipboard).also { app.record("https://a", DisplayedQrCode) }
        val b = app.record("https://b", ReceivedFromRemoteInstallation)
        val main = app.main()
        val links = main.links()
        // Links come in recording order, a before b, and a appears once even though it has two
        // events.
        assertEquals(listOf(a, b), links.listModel.links)
        assertEquals(listOf(DisplayedQrCode, ReceivedFromRemoteInstallation), links.listModel.linksWithLastEvent.map { it.lastEvent.payload })

        // In the default single pane, a click opens the detail, and a filter change then removes
        // the detail entirely (null).
        links.list.onLinkClicked(a.id)
        assertEquals(a, links.detail.loaded.link)
        links.list.onFilterIncomingClicked()
        assertNull(links.children.value.detail)
        assertEquals(ListFilter.INCOMING, links.listModel.filter)

        // In multi-pane mode the selection is mirrored in the list model's selectedId. A filter
        // change replaces the detail with the Empty child and resets selectedId to null, while a
        // and b stay listed.
        links.setMultiPane(true)
        links.list.onLinkClicked(b.id)
        assertEquals(b, links.detail.loaded.link)
        assertEquals(b.id, links.listModel.selectedId)
        links.list.onFilterBookmarksClicked()
        assertIs<LinksComponent.Child.Empty>(links.children.value.detail)
        assertEquals(LinksListModel.Loaded(listOf(a, b), links.listModel.linksWithLastEvent, ListFilter.BOOKMARKS, null), links.listModel)

        // Sign-in and sign-up are both pushed above the domain; neither replaces the other.
        links.list.onSignInButtonClicked()
        links.list.onSignUpButtonClicked()
        assertEquals(listOf(Config.Domain, Config.SignIn, Config.SignUp), main.stack())
        links.list.onOpenLinkClicked()
        assertEquals(Config.OpenLink, main.stack().last())
        // Opened from the list, the window starts with an empty url.
        assertEquals("", main.windowUrl())
    }

    @Test
    fun `the detail shows the link and its actions record events, toggle the bookmark and delete`() = appTest { app ->
        val url = "https://a"
        val link = app.record(url, CopiedToClipboard)
        val links = app.main().links()
        links.list.onLinkClicked(link.id)
        val detail = links.detail
        assertEquals(listOf(CopiedToClipboard), detail.loaded.events.map { it.payload })
        // Copy adds a second CopiedToClipboard, share adds SharedWithSystem and the QR code adds
        // DisplayedQrCode. Each toggle adds AddedToBookmarks or RemovedFromBookmarks, giving six
        // events in all.
        detail.onCopyLinkClicked(url)
        detail.onShareButtonClicked(url)
        detail.onQrCodeButtonClicked(url)
        detail.onToggleBookmarkedClicked(detail.loaded.link)
        assertTrue(detail.loaded.link.isBookmarked)
        detail.onToggleBookmarkedClicked(detail.loaded.link)
        // Toggling twice returns the link to a value equal to the one first recorded.
        assertEquals(link, detail.loaded.link)
        assertEquals(
            listOf(CopiedToClipboard, CopiedToClipboard, SharedWithSystem, DisplayedQrCode, AddedToBookmarks, RemovedFromBookmarks),
            detail.loaded.events.map { it.payload },
        )
        assertEquals(listOf(url), app.platform.clipboard)
        assertEquals(listOf(url), app.platform.shared)
        // Only the copy action shows a toast; share and QR code add none.
        assertEquals(listOf("Copied to clipboard\n$url"), app.toasts.map { it.message })
        detail.onBackClicked()
        assertNull(links.children.value.detail)

        links.list.onLinkClicked(link.id)
        // Deleting from the detail closes it and removes the link, which leaves the list empty.
        links.detail.onDeleteClicked(link)
        assertNull(links.children.value.detail)
        assertEquals(emptyList(), links.listModel.links)
    }

    @Test
    fun `opening a link uses the target it came with when known, else the open-link window`() {
        // The writing target w writes the url it opens into this file, and awaitFile reads it
        // back.
        val file = Files.createTempDirectory("links").resolve("opened")
        appTest(targets = listOf(writingTarget("w", file))) { app ->
            val urls = listOf("http://localhost:1/known", "http://localhost:1/local", "http://localhost:1/unknown", "http://localhost:1/none")
            // Only this link names a target, w, that exists in the app. The other three links have
            // an OpenedInLocalTarget event, a target x that is not present, or no target.
            val known = app.record(urls[0], ReceivedFromRemoteInstallationWithTarget("w"))
            val others = listOf(
                app.record(urls[1], OpenedInLocalTarget("Target w")),
                app.record(urls[2], ReceivedFromRemoteInstallationWithTarget("x")),
                app.record(urls[3], ReceivedFromRemoteInstallation),
            )
            val main = app.main()
            val links = main.links()
            // Selects the link and opens it with its last event, which decides how the link is
            // opened.
            fun open(id: String) {
                links.list.onLinkClicked(id)
                links.detail.loaded.let { links.detail.onOpenLinkClicked(it.link, it.events.last()) }
            }
            open(known.id)
            // With a known target, the url reaches the file, a new OpenedInLocalTarget event is
            // stored, the detail closes and the main stack stays at the domain alone.
            assertEquals(urls[0], awaitFile(file))
            assertEquals(OpenedInLocalTarget("Target w"), app.payloads(urls[0]).last())
            assertNull(links.children.value.detail)
            assertEquals(listOf(Config.Domain), main.stack())

            // Every other link falls back to the open-link window showing its url. Back pops the
            // window so the next pass starts from the domain again.
            for (link in others) {
                open(link.id)
                assertEquals(listOf(Config.Domain, Config.OpenLink), main.stack())
                assertEquals(link.url, main.windowUrl())
                app.back.back()
            }
            // The fallback records no event: the link with target x still has only its first one.
            assertEquals(1, app.payloads(urls[2]).size)
            // Toasts come in open order: known, unknown x, no target. The link whose last event is
            // OpenedInLocalTarget falls back without a toast.
            assertEquals(
                listOf("Link opened in Target w", "The link's target is not on this installation", "The link came without a target"),
                app.toasts.map { it.message },
            )
        }
    }
}
