package application.presentation.main.settings

import application.core.AppDispatchers
import application.presentation.AppComponentContext
import application.presentation.AppServices
import application.presentation.util.decompose.componentScope

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.ComponentContextFactory
import com.arkivanov.essenty.backhandler.BackHandler
import com.arkivanov.essenty.instancekeeper.InstanceKeeper
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.statekeeper.StateKeeper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes the app context interface by delegation, so lifecycle and services come from the given
 * context.
 */
class SettingsComponent(
    context: AppComponentContext,
    private val navigateToDomain: () -> Unit,
) : AppComponentContext by context {

    private val scope = componentScope(this)

    /**
     * Hands control to navigateToDomain once all data has been dropped, launched on this
     * component's scope.
     */
    fun onAllDataDropped() {
        scope.launch {
            navigateToDomain()
        }
    }
}
