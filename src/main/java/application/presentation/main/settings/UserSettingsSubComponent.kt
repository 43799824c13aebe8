/*
 * Declares the settings contract: an observable settings value, setters for individual fields, a
 * step that cycles the UI mode and a full reset. SettingsComponent implements it by turning each
 * call into a repository update that copies the current state.
 */
package application.presentation.main.settings

import application.core.settings.UserSettingsState

import com.arkivanov.decompose.value.Value

interface UserSettingsSubComponent {

    val settings: Value<UserSettingsState>

    fun clearSettingsForever()

    fun setInstallationName(installationName: String)

    fun setCentralBaseUrl(centralBaseUrl: String)

    fun setGeneralLocaleLanguageTag(languageTag: String)

    fun setGeneralStoredInfo(storedInfo: Boolean)

    fun setUiDensity(density: Float)

    fun setUiModeSystem(modeSystem: Boolean)

    /**
     * Takes no argument; the next mode is derived from the current one.
     */
    fun nextUiMode()

    fun setUiDynamicColors(dynamicColors: Boolean)

    fun setMobilePushNotifications(mobilePushNotifications: Boolean)

    fun setDesktopUiDockedToTray(dockedToTray: Boolean)

    fun setDesktopUiMinimizedToTray(minimizedToTray: Boolean)

    fun setDesktopUiCloseOnLostFocus(closeOnLostFocus: Boolean)

    fun setDesktopUiStartMinimized(startMinimized: Boolean)

}
