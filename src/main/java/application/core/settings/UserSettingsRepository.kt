/*
 * Holds the user settings as one StateFlow. Each change builds a new state from the current one
 * through update.
 */
package application.core.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class UserSettingsRepository(initialState: UserSettingsState = UserSettingsState()) {
    private val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<UserSettingsState> = mutableState

    /**
     * Emits only when tutorialDone actually changes, not for other settings.
     */
    val tutorialDoneFlow: Flow<Boolean> = state.map { it.tutorialDone }.distinctUntilChanged()

    var tutorialDone: Boolean
        get() = state.value.tutorialDone
        set(value) = update { it.copy(tutorialDone = value) }

    fun setOnboardingDone(onboardingDone: Boolean) = update { it.copy(onboardingDone = onboardingDone) }

    fun update(transform: (UserSettingsState) -> UserSettingsState) {
        // The new value replaces the old one; collectors see it only when it is unequal to the
        // previous state.
        mutableState.value = transform(mutableState.value)
    }
}
