/*
 * Builds a coroutine scope tied to the component lifecycle that runs on the app's main dispatcher.
 */
package application.presentation.util.decompose

import application.core.AppDispatchers
import application.presentation.AppComponentContext
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * The SupervisorJob keeps one failing child coroutine from cancelling its siblings.
 */
fun ComponentContext.componentScope(
    dispatchers: AppDispatchers
): CoroutineScope = coroutineScope(dispatchers.main + SupervisorJob())

fun AppComponentContext.componentScope() = componentScope(dispatchers)
