package application.presentation.main.domain.rules

import kotlinx.coroutines.flow.FlowCollector

private class RuleIdMapCollector<in T>(
    private val downstream: FlowCollector<String?>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Values must be NavigationState; anything else throws ClassCastException here.
        value as RulesComponent.NavigationState
        downstream.emit(value.ruleId.takeIf { value.isMultiPane })
    }

}
