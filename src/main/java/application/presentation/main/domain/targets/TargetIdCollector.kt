/*
 * Passes ids delivered by the navigation collector straight to the component's navigateToTarget,
 * without filtering or mapping them.
 */
package application.presentation.main.domain.targets

import application.presentation.util.coroutines.NavFlowCollector

internal class TargetIdCollector(
    private val targetIdCollector: NavFlowCollector<String>,
    private val component: TargetsComponent
) {
    suspend fun collect() = targetIdCollector.collect { targetId ->
        component.navigateToTarget(targetId = targetId)
    }
}
