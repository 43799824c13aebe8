/*
 * Runs a step-by-step tutorial whose steps follow the declaration order of TutorialKey. State is
 * kept in a MutableValue exposed read-only; a flow collected for the component's lifetime copies
 * the stored done flag into it. onTutorialNext advances the key and navigates on some steps, and
 * finishing or skipping stores the flag and resets the state.
 */
package application.presentation.main.domain.tutorial

import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts with isDone true until the stored flag arrives; markTutorialAsDone also returns this,
 * which resets the key to the first entry.
 */
private val INITIAL_STATE = TutorialState(isDone = true, currentKey = TutorialKey.entries.first())

abstract class TutorialComponent(context: AppComponentContext) :
    AppComponentContext by context {

    protected val scope: CoroutineScope = componentScope()
    private val mutableTutorialState = MutableValue(INITIAL_STATE)
    val tutorialState: Value<TutorialState> = mutableTutorialState

    protected abstract fun navigateToLinks()

    protected abstract fun navigateToTargets()

    protected abstract fun navigateToRules()

    init {
        // Keep the done flag in sync with the stored user setting
        registerComponentJob(scope) {
            services.userSettingsRepository.tutorialDoneFlow.collect { tutorialDone ->
                mutableTutorialState.value = tutorialState.value.copy(isDone = tutorialDone)
            }
        }
    }

    fun onTutorialNext() {
        scope.launch {
            val currentState = tutorialState.value
            val next = currentState.currentKey.next
            // Navigation depends on the step being entered, not the one left; moving past the last
            // key opens links and ends the tutorial.
            val newState = when (next) {
                null -> {
                    navigateToLinks()
                    markTutorialAsDone()
                }

                TutorialKey.RULES_NAV -> {
                    navigateToRules()
                    currentState.copy(currentKey = next)
                }

                TutorialKey.TARGETS_NAV -> {
                    navigateToTargets()
                    currentState.copy(currentKey = next)
                }

                else -> {
                    currentState.copy(currentKey = next)
                }
            }
            mutableTutorialState.value = newState
        }
    }

    fun onTutorialDone() {
        scope.launch {
            mutableTutorialState.value = markTutorialAsDone()
        }
    }

    private fun markTutorialAsDone(): TutorialState {
        services.userSettingsRepository.tutorialDone = true
        return INITIAL_STATE
    }
}

/**
 * Null for the last entry: with three keys, ordinal 2 gives index 3 and getOrNull returns null.
 */
private val TutorialKey.next: TutorialKey?
    get() = TutorialKey.entries.getOrNull(this.ordinal + 1)
