/*
 * Unit tests of the core without components: URL routing and normalizing, the links repository's
 * event grouping and incoming count, and rule reordering.
 */
package application.core

import application.core.links.LinkEvent
import application.core.links.LinkEventPayload
import application.core.links.LinksRepository
import application.core.rules.Rule
import application.core.rules.RulesRepository
import application.core.url.RealUrlRouter
import application.core.url.UrlMetaInfo
import application.localTarget
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest
import org.junit.jupiter.api.Test

class CoreTest {
    private val router = RealUrlRouter()

    @Test
    fun `the first enabled matching rule gives its enabled targets, in the targets' order`() {
        val a = localTarget("a")
        val b = localTarget("b")
        val off = localTarget("off", enabled = false)
        val targets = listOf(a, b, off)
        val rules = listOf(
            Rule("disabled", "Disabled", "example", listOf("a"), enabled = false),
            Rule("first", "First", "example\\.com", listOf("off", "b", "a")),
            Rule("second", "Second", ".*", listOf("a")),
        )
        // The rule "disabled" is skipped. "first" matches and lists off, b and a, but off is
        // disabled and the result follows the targets list's order, giving a then b.
        assertEquals(listOf(a, b), router.route("https://example.com/x", targets, rules))
        // The pattern example\.com doesn't match here, so routing falls through to "second".
        assertEquals(listOf(a), router.route("https://other.org", targets, rules))
        // Without "second" no rule matches, and nothing is routed.
        assertEquals(emptyList(), router.route("https://other.org", targets, rules.take(2)))
    }

    @Test
    fun `normalizing drops whitespace and puts https in front of a URL without a scheme`() {
        assertEquals("https://example.com/a", router.normalize(" example.com/ a\n"))
        assertEquals("https://localhost:8080", router.normalize("localhost:8080"))
        assertEquals("http://example.com", router.normalize("http://example.com"))
        // An existing scheme, here mailto, is kept as it is.
        assertEquals("mailto:a@example.com", router.normalize("mailto:a@example.com"))
        assertEquals("", router.normalize("  "))
    }

    @Test
    fun `events of one URL go to one link, and only a last received event counts as incoming`() = runTest {
        val links = LinksRepository()
        val received = links.recordLinkEvent("https://a", LinkEvent(LinkEventPayload.ReceivedFromRemoteInstallation))
        links.recordLinkEvent("https://b", LinkEvent(LinkEventPayload.ReceivedFromRemoteInstallationWithTarget("t")))
        // Both received payload kinds count as incoming, giving 2.
        assertEquals(2L, links.countIncoming().first())
        val again = links.recordLinkEvent("https://a", LinkEvent(LinkEventPayload.CopiedToClipboard), UrlMetaInfo("A"))
        assertEquals(received.id, again.id)
        assertEquals(1L, links.countIncoming().first())
        val withEvents = links.fetchWithEvents(received.id).first()
        assertEquals(UrlMetaInfo("A"), withEvents.link.metaInfo)
        assertEquals(LinkEventPayload.CopiedToClipboard, withEvents.lastEvent.payload)
        // The search result equals the value the last record call returned.
        assertEquals(listOf(again), links.search("a"))
    }

    @Test
    fun `reorder moves an item to the place of the other`() = runTest {
        val rules = ('a'..'d').map { Rule("$it", "$it", "$it", emptyList()) }
        val repository = RulesRepository(rules)
        // Moves a to c's index: abcd becomes bcad.
        repository.reorder(rules[0], rules[2])
        assertEquals("bcad", repository.fetchAll().first().joinToString("") { it.id })
        // From bcad, d moves to b's index 0, giving dbca.
        repository.reorder(rules[3], rules[1])
        assertEquals("dbca", repository.fetchAll().first().joinToString("") { it.id })
    }
}
