/*
 * Defines the light and dark UI modes and every user setting, each with a default. Settings are
 * immutable values, so a change is a copy made through UserSettingsRepository.update.
 */
package application.core.settings

enum class UiMode { LIGHT, DARK }

/**
 * Every user setting, with its default.
 */
data class UserSettingsState(
    val installationName: String = "",
    val centralBaseUrl: String = "http://localhost:8080",
    val generalLocaleLanguageTag: String = "en",
    val generalStoredInfo: Boolean = true,
    val uiDensity: Float = 1f,
    val uiModeSystem: Boolean = true,
    val uiMode: UiMode = UiMode.LIGHT,
    val uiDynamicColors: Boolean = false,
    val mobilePushNotifications: Boolean = false,
    val desktopUiDockedToTray: Boolean = false,
    val desktopUiMinimizedToTray: Boolean = false,
    val desktopUiCloseOnLostFocus: Boolean = false,
    val desktopUiStartMinimized: Boolean = false,
    val tutorialDone: Boolean = false,
    val onboardingDone: Boolean = false,
)
