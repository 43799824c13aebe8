/*
 * Tests the top-level navigation of the main component. It covers the starting stack on first and
 * later runs, and how top bar destinations are brought forward and popped by back. It also covers
 * how app links and incoming urls, fed in through flows, change the stack.
 */
package application.main

import application.appTest
import application.deeplinks.AppLink
import application.presentation.main.MainComponent
import application.presentation.main.MainComponent.Config
import application.presentation.util.coroutines.NavFlow
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.jupiter.api.Test

class MainComponentTest {
    private fun MainComponent.stack() = childStack.value.items.map { it.configuration }

    @Test
    fun `first run shows onboarding, later runs the domain`() {
        // firstRun starts with onboarding alone; a normal run starts with the domain alone.
        appTest(firstRun = true) { app -> assertEquals(listOf(Config.Onboarding), app.main().stack()) }
        appTest { app -> assertEquals(listOf(Config.Domain), app.main().stack()) }
    }

    @Test
    fun `top bar destinations come to the front once and back pops them`() = appTest { app ->
        val main = app.main()
        main.onSettingsTopBarMenuClicked()
        main.onHelpTopBarMenuClicked()
        // Clicking Settings again moves it to the top instead of pushing it twice, giving Domain,
        // Help, Settings.
        main.onSettingsTopBarMenuClicked()
        assertEquals(listOf(Config.Domain, Config.Help, Config.Settings), main.stack())
        app.back.back()
        assertEquals(listOf(Config.Domain, Config.Help), main.stack())
    }

    @Test
    fun `an app link sets the stack and a url opens the window`() = appTest { app ->
        val appLinks = NavFlow<AppLink.Main>()
        val urls = MutableSharedFlow<String>()
        // The two flows are given to main() as inputs, so emitting into them drives navigation.
        val main = app.main(appLinks, urls)
        main.onAccountTopBarMenuClicked()
        // The Search link replaces the Account screen pushed just before, leaving Domain then
        // Search.
        appLinks.emit(AppLink.Main.Search("query"))
        assertEquals(listOf(Config.Domain, Config.Search), main.stack())
        // A url, even one without a scheme, pushes the open-link window on top of the current
        // stack.
        urls.emit("example.com")
        assertEquals(listOf(Config.Domain, Config.Search, Config.OpenLink), main.stack())
        assertIs<MainComponent.Child.OpenLink>(main.childStack.value.active.instance)
    }
}
