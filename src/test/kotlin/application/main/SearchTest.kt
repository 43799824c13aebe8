/*
 * Checks the search screen that the main top bar opens. A query matches recorded links, targets
 * and rules, and a chosen result opens the matching domain tab with that item selected. A search
 * app link replaces the query. The fixture has two local targets and two rules, each rule pointing
 * at one target, and links are recorded with a copied-to-clipboard event.
 */
package application.main

import application.*
import application.core.links.LinkEvent
import application.core.links.LinkEventPayload
import application.core.rules.Rule
import application.deeplinks.AppLink
import application.presentation.main.MainComponent
import application.presentation.main.domain.DomainComponent
import application.presentation.main.search.*
import application.presentation.util.coroutines.NavFlow
import kotlin.test.*
import org.junit.jupiter.api.Test

class SearchTest {
    private val targets = listOf(localTarget("doc"), localTarget("other"))
    private val copied = LinkEvent(LinkEventPayload.CopiedToClipboard)
    private val rules = listOf(Rule("r", "Docs", "docs\\.example", listOf("doc")), Rule("s", "Mail", "mail", listOf("other")))

    /**
     * Clicks the search menu on each call, so calling it again after a selection reopens search
     * from the Domain child.
     */
    private fun MainComponent.search(): SearchComponent {
        onSearchTopBarMenuClicked()
        return assertIs<MainComponent.Child.Search>(childStack.value.active.instance).component
    }

    private fun MainComponent.tab() =
        assertIs<MainComponent.Child.Domain>(childStack.value.active.instance).component.childStack.value.active.instance

    @Test
    fun `a query finds links, targets and rules, blank clears`() = appTest(targets, rules) { app ->
        val link = app.core.linksRepository.recordLinkEvent("http://localhost:1/doc", copied)
        app.core.linksRepository.recordLinkEvent("http://localhost:1/x", copied)
        val search = app.main().search()
        // The upper-case query still finds the doc link, target doc and rule r, so matching
        // ignores case; the x link, target other and rule s are left out.
        search.updateQuery("DOC")
        assertEquals(SearchResults(listOf(link), targets.take(1), rules.take(1)), search.results.value)
        search.updateQuery("  ")
        assertEquals(SearchResults(), search.results.value)
    }

    @Test
    fun `a result opens its tab with the item selected`() = appTest(targets, rules) { app ->
        val link = app.core.linksRepository.recordLinkEvent("http://localhost:1/doc", copied)
        val main = app.main()
        main.search().onTargetSelected("doc")
        assertEquals("doc", assertIs<DomainComponent.Child.Targets>(main.tab()).component.navigationState.value.targetId)
        main.search().onLinkSelected(link.id)
        assertEquals(link.id, assertIs<DomainComponent.Child.Links>(main.tab()).component.navigationState.value.linkId)
        main.search().onRuleSelected("r")
        assertEquals("r", assertIs<DomainComponent.Child.Rules>(main.tab()).component.navigationState.value.ruleId)
    }

    @Test
    fun `a search app link sets the query`() = appTest(targets, rules) { app ->
        val appLinks = NavFlow<AppLink.Main>()
        val main = app.main(appLinks)
        val search = main.search()
        search.updateQuery("mail")
        // Rule s lists target other but is not found, so rules are not matched on their target
        // ids; no link is recorded in this test, so only the target remains.
        appLinks.emit(AppLink.Main.Search("other"))
        assertEquals("other", search.mutableQuery.value)
        assertEquals(SearchResults(targets = targets.drop(1)), search.results.value)
    }
}
