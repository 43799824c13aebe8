/*
 * Collector that forwards each rules navigation state downstream as its rule id in multi pane, or
 * as null in single pane.
 */
package application.presentation.main.domain.rules

import kotlinx.coroutines.flow.FlowCollector

private class RuleIdMapCollector(
    private val downstream: FlowCollector<String?>,
) : FlowCollector<RulesComponent.NavigationState> {

    override suspend fun emit(value: RulesComponent.NavigationState) {
        downstream.emit(value.ruleId.takeIf { value.isMultiPane })
    }

}
