/*
 * Tests the onboarding pager and its page component. It covers moving between pages, storing
 * onboardingDone in the user settings repository, the sign-in and sign-up exits, and which targets
 * a page shows. page() reads the instance at the pager's selected index, so it always follows the
 * current selection.
 */
package application.main

import application.*
import application.presentation.main.MainComponent
import application.presentation.main.MainComponent.Config
import application.presentation.main.onboarding.*
import central.shared.dto.InstallationDto
import kotlin.test.*
import org.junit.jupiter.api.Test

class OnboardingTest {
    private fun MainComponent.onboarding() = assertIs<MainComponent.Child.Onboarding>(childStack.value.active.instance).component
    /**
     * The non-null assertion throws if the selected page has no instance.
     */
    private fun OnboardingComponent.page() = pages.value.items[pages.value.selectedIndex].instance!!
    private fun MainComponent.stack() = childStack.value.items.map { it.configuration }

    @Test
    fun `next and select walk the pages, skip and the last next store done`() = appTest(firstRun = true) { app ->
        val main = app.main()
        val onboarding = main.onboarding()
        val settings = app.core.userSettingsRepository
        assertEquals(OnboardingPage.WELCOME, onboarding.page().page)
        onboarding.page().onNextPageClicked()
        assertEquals(OnboardingPage.TARGETS, onboarding.page().page)
        // Selecting index 2 shows the ACCOUNT page.
        onboarding.onPageSelected(2)
        assertEquals(OnboardingPage.ACCOUNT, onboarding.page().page)
        // Done stores the flag, resets the pager to index 0 and pushes the domain over onboarding.
        onboarding.onOnboardingDone()
        assertTrue(settings.state.value.onboardingDone)
        assertEquals(0, onboarding.pages.value.selectedIndex)
        assertEquals(listOf(Config.Onboarding, Config.Domain), main.stack())

        // Back pops the domain and the flag is cleared, so the next steps check that next on the
        // last page stores done and shows the domain again.
        app.back.back()
        settings.setOnboardingDone(false)
        onboarding.onPageSelected(2)
        onboarding.page().onNextPageClicked()
        assertTrue(settings.state.value.onboardingDone)
        assertIs<MainComponent.Child.Domain>(main.childStack.value.active.instance)
    }

    @Test
    fun `sign in and up from a page store done and come on top`() = appTest(firstRun = true) { app ->
        val main = app.main()
        val page = main.onboarding().page()
        val settings = app.core.userSettingsRepository
        // Each exit stores done and pushes its screen over onboarding; sign-up lands above
        // sign-in.
        page.onSignInClicked()
        assertTrue(settings.state.value.onboardingDone)
        assertEquals(listOf(Config.Onboarding, Config.SignIn), main.stack())
        settings.setOnboardingDone(false)
        page.onSignUpClicked()
        assertTrue(settings.state.value.onboardingDone)
        assertEquals(listOf(Config.Onboarding, Config.SignIn, Config.SignUp), main.stack())
    }

    @Test
    fun `the page lists enabled local targets with an icon, one per icon`() {
        val remote = remoteTarget("r", InstallationDto("i", "Laptop", "desktop")).copy(iconHash = "4")
        val targets = listOf(
            localTarget("a", iconHash = "1"), localTarget("b", iconHash = "1"), localTarget("c"),
            localTarget("d", enabled = false, iconHash = "2"), remote, localTarget("e", iconHash = "3"),
        )
        appTest(targets, firstRun = true) { app ->
            val page = app.main().onboarding().page()
            fun ids() = assertIs<OnboardingModel.Loaded>(page.model.value).targetsDistinctByIcon.map { it.id }
            assertEquals(listOf("a", "e"), ids())
            // Deleting a lets b, which shares its icon, take its place at the front.
            app.core.targetsRepository.delete(targets[0])
            assertEquals(listOf("b", "e"), ids())
        }
    }
}
