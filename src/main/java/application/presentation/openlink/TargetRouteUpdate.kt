/*
 * Recomputes the component's model by passing the current model, the targets split into local and
 * remote sets, and the rules to the URL router, then storing the router's result as the new model.
 */
package application.presentation.openlink

import application.core.rules.Rule
import application.core.targets.LinkTarget
import application.core.targets.RemoteTargetSpec

import kotlinx.coroutines.CoroutineScope

internal class TargetRouteUpdate(
    private val component: BaseOpenLinkComponent,
    private val targets: List<LinkTarget>,
    private val rules: List<Rule>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val model = component.model.value
        // Each target goes into exactly one list: a target whose spec is a RemoteTargetSpec goes
        // to the remote list, and every other target goes to the local list.
        val localTargets =
            targets
                .filter { it.spec !is RemoteTargetSpec }
        val remoteTargets =
            targets
                .filter { it.spec is RemoteTargetSpec }
        // Only the remote targets are grouped before routing.
        component.mutableModel.value =
            component.urlRouter.route(
                model,
                localTargets,
                remoteTargets.groupByInstallations(),
                rules,
            )
    }
}
