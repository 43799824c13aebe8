package application.presentation.main.domain.rules

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Emits the selected rule id only while in multi-pane mode, otherwise null.
internal class RuleIdFlow(
    private val upstream: Flow<RulesComponent.NavigationState>,
) :
    Flow<String?> by upstream.map({ state ->
        state.ruleId.takeIf { state.isMultiPane }
    })
