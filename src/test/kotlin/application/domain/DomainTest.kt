/*
 * Tests of the domain screen through MainComponent in a TestApp. They cover the incoming-link
 * count in its model, tab switching and back, top-bar buttons pushing main screens, app links
 * opening a selected item, and the tutorial's steps and stored completion flag.
 */
package application.domain

import application.*
import application.core.links.*
import application.core.links.LinkEventPayload.*
import application.deeplinks.AppLink
import application.presentation.main.MainComponent
import application.presentation.main.MainComponent.Config
import application.presentation.main.domain.DomainComponent
import application.presentation.main.domain.DomainComponent.Child
import application.presentation.main.domain.DomainModel
import application.presentation.main.domain.targets.TargetsComponent
import application.presentation.main.domain.tutorial.TutorialKey
import application.presentation.util.coroutines.NavFlow
import kotlin.test.*
import org.junit.jupiter.api.Test

class DomainTest {
    /**
     * Casts the active main child; a ClassCastException here means the domain screen is not on
     * top.
     */
    private fun MainComponent.domain() = (childStack.value.active.instance as MainComponent.Child.Domain).component
    private fun DomainComponent.tab() = childStack.value.active.instance

    @Test
    fun `tabs, incoming-link count and top-bar buttons`() = appTest { app ->
        val main = app.main()
        val domain = main.domain()
        assertEquals(DomainModel.Loaded(0), domain.model.value)
        val links = app.core.linksRepository
        links.recordLinkEvent("http://localhost:1/a", LinkEvent(ReceivedFromRemoteInstallation))
        links.recordLinkEvent("http://localhost:1/b", LinkEvent(ReceivedFromRemoteInstallationWithTarget("t")))
        // Two links whose last events are received payloads make the count 2.
        assertEquals(DomainModel.Loaded(2), domain.model.value)
        links.recordLinkEvent("http://localhost:1/a", LinkEvent(CopiedToClipboard))
        // A later clipboard event on the first URL leaves only one incoming link.
        assertEquals(DomainModel.Loaded(1), domain.model.value)

        domain.onTargetsTabClicked()
        domain.onRulesTabClicked()
        domain.onTargetsTabClicked()
        // After these clicks the tab stack holds three entries, with Targets on top.
        assertEquals(3, domain.childStack.value.items.size)
        assertIs<Child.Targets>(domain.tab())
        // Back, sent through the BackDispatcher given to the context, pops Targets and shows
        // Rules.
        app.back.back()
        assertIs<Child.Rules>(domain.tab())
        domain.onLinksTabClicked()
        assertIs<Child.Links>(domain.tab())

        domain.onSearchTopBarButtonClicked()
        domain.onAccountTopBarButtonClicked()
        domain.onSettingsTopBarButtonClicked()
        domain.onHelpTopBarButtonClicked()
        domain.onSignInTopBarButtonClicked()
        // Each button pushes its screen above Domain, in click order.
        assertEquals(
            listOf(Config.Domain, Config.Search, Config.Account, Config.Settings, Config.Help, Config.SignIn),
            main.childStack.value.items.map { it.configuration },
        )
    }

    @Test
    fun `an app link opens its tab with the item selected`() = appTest(targets = listOf(localTarget("t"))) { app ->
        val appLinks = NavFlow<AppLink.Main>()
        val domain = app.main(appLinks).domain()
        // With the unconfined dispatcher, the emission is handled before the next line runs: the
        // targets tab is active with t selected and its detail built.
        appLinks.emit(AppLink.Main.Domain.Targets("t"))
        val targets = assertIs<Child.Targets>(domain.tab()).component
        assertEquals("t", targets.navigationState.value.targetId)
        assertIs<TargetsComponent.Child.Detail>(targets.children.value.detail)
    }

    @Test
    fun `the tutorial walks the tabs, is stored done and restarts from help`() = appTest { app ->
        val main = app.main()
        val domain = main.domain()
        val settings = app.core.userSettingsRepository
        fun state() = domain.tutorialState.value
        assertFalse(state().isDone)
        // Each next step advances the key and shows the matching tab.
        domain.onTutorialNext()
        assertEquals(TutorialKey.TARGETS_NAV, state().currentKey)
        assertIs<Child.Targets>(domain.tab())
        domain.onTutorialNext()
        assertEquals(TutorialKey.RULES_NAV, state().currentKey)
        assertIs<Child.Rules>(domain.tab())
        domain.onTutorialNext()
        assertIs<Child.Links>(domain.tab())
        assertEquals(TutorialKey.LINKS_NAV, state().currentKey)
        // After the third step the key is back at LINKS_NAV and the tutorial is done, with that
        // also stored in user settings.
        assertTrue(state().isDone)
        assertTrue(settings.tutorialDone)

        main.onHelpTopBarMenuClicked()
        assertIs<MainComponent.Child.Help>(main.childStack.value.active.instance).component.onTutorialClicked()
        // Starting the tutorial from help clears both the stored flag and the domain's tutorial
        // state.
        assertFalse(settings.tutorialDone)
        assertFalse(main.domain().tutorialState.value.isDone)
        domain.onTutorialDone()
        assertTrue(settings.tutorialDone)
    }
}
