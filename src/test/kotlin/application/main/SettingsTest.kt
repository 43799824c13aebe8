/*
 * Calls every setter of the settings screen opened from the top bar and checks each change in both
 * the screen's settings flow and the repository state, which assertState compares together.
 * Stepping the ui mode again goes from DARK to LIGHT, and clearing restores the default state.
 * Dropping all data brings the main stack back to the domain screen.
 */
package application.main

import application.appTest
import application.core.settings.UiMode
import application.core.settings.UserSettingsState
import application.presentation.main.MainComponent.Child
import application.presentation.main.MainComponent.Config
import application.presentation.main.settings.UserSettingsSubComponent
import kotlin.test.assertEquals
import kotlin.test.assertIs
import org.junit.jupiter.api.Test

class SettingsTest {
    @Test
    fun `each setter changes its setting, ui mode wraps, clearing restores defaults, dropped data shows the domain`() = appTest { app ->
        val main = app.main()
        main.onSettingsTopBarMenuClicked()
        val component = assertIs<Child.Settings>(main.childStack.value.active.instance).component
        // The setters go through the sub-component interface, while component itself is kept for
        // onAllDataDropped.
        val settings: UserSettingsSubComponent = component
        fun assertState(expected: UserSettingsState) {
            assertEquals(expected, settings.settings.value)
            assertEquals(expected, app.core.userSettingsRepository.state.value)
        }
        with(settings) {
            setInstallationName("Laptop")
            setCentralBaseUrl("http://localhost:1")
            setGeneralLocaleLanguageTag("de")
            setGeneralStoredInfo(false)
            setUiDensity(1.5f)
            setUiModeSystem(false)
            nextUiMode()
            setUiDynamicColors(true)
            setMobilePushNotifications(true)
            setDesktopUiDockedToTray(true)
            setDesktopUiMinimizedToTray(true)
            setDesktopUiCloseOnLostFocus(true)
            setDesktopUiStartMinimized(true)
        }
        // onboardingDone is true although no setter here touches it, so the state this test starts
        // from already has it set.
        val changed = UserSettingsState(
            "Laptop", "http://localhost:1", "de", false, 1.5f, false, UiMode.DARK, true, true, true, true, true, true,
            onboardingDone = true,
        )
        assertState(changed)
        settings.nextUiMode()
        assertState(changed.copy(uiMode = UiMode.LIGHT))
        settings.clearSettingsForever()
        assertState(UserSettingsState())
        component.onAllDataDropped()
        assertEquals(Config.Domain, main.childStack.value.active.configuration)
    }
}
