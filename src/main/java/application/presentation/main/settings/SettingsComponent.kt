/*
 * Exposes the user settings to the UI as an observable Value and writes changes back through the
 * shared settings repository. The local copy starts from the repository's current state. A job
 * then collects every later state into it, so observers follow the repository. Each setter hands
 * the repository a function that copies the current state with one field changed and leaves the
 * rest as it was.
 */
package application.presentation.main.settings

import application.core.settings.UiMode
import application.core.settings.UserSettingsState
import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob

import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value

import kotlinx.coroutines.launch

class SettingsComponent(
    context: AppComponentContext,
    private val navigateToDomain: () -> Unit,
) : AppComponentContext by context, UserSettingsSubComponent {

    private val scope = componentScope()
    private val repository = services.userSettingsRepository
    /**
     * Seeded with the current state so settings has a value before the collecting job first runs.
     */
    private val mutableSettings = MutableValue(repository.state.value)
    override val settings: Value<UserSettingsState> = mutableSettings

    init {
        registerComponentJob(scope) {
            // Mirrors each repository emission, including ones caused by the setters below.
            repository.state.collect { mutableSettings.value = it }
        }
    }

    /**
     * Replaces the whole state with a default instance instead of copying the current one.
     */
    override fun clearSettingsForever() = repository.update { UserSettingsState() }

    override fun setInstallationName(installationName: String) =
        repository.update { it.copy(installationName = installationName) }

    override fun setCentralBaseUrl(centralBaseUrl: String) = repository.update { it.copy(centralBaseUrl = centralBaseUrl) }

    override fun setGeneralLocaleLanguageTag(languageTag: String) =
        repository.update { it.copy(generalLocaleLanguageTag = languageTag) }

    override fun setGeneralStoredInfo(storedInfo: Boolean) = repository.update { it.copy(generalStoredInfo = storedInfo) }

    override fun setUiDensity(density: Float) = repository.update { it.copy(uiDensity = density) }

    override fun setUiModeSystem(modeSystem: Boolean) = repository.update { it.copy(uiModeSystem = modeSystem) }

    override fun nextUiMode() =
        repository.update { it.copy(uiMode = UiMode.entries[(it.uiMode.ordinal + 1) % UiMode.entries.size]) }

    override fun setUiDynamicColors(dynamicColors: Boolean) = repository.update { it.copy(uiDynamicColors = dynamicColors) }

    override fun setMobilePushNotifications(mobilePushNotifications: Boolean) =
        repository.update { it.copy(mobilePushNotifications = mobilePushNotifications) }

    override fun setDesktopUiDockedToTray(dockedToTray: Boolean) =
        repository.update { it.copy(desktopUiDockedToTray = dockedToTray) }

    override fun setDesktopUiMinimizedToTray(minimizedToTray: Boolean) =
        repository.update { it.copy(desktopUiMinimizedToTray = minimizedToTray) }

    override fun setDesktopUiCloseOnLostFocus(closeOnLostFocus: Boolean) =
        repository.update { it.copy(desktopUiCloseOnLostFocus = closeOnLostFocus) }

    override fun setDesktopUiStartMinimized(startMinimized: Boolean) =
        repository.update { it.copy(desktopUiStartMinimized = startMinimized) }

    fun onAllDataDropped() {
        // Navigation is launched in the component scope rather than run on the caller's stack.
        scope.launch {
            navigateToDomain()
        }
    }
}
