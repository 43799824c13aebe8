package application.presentation.main.domain.targets

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the selected target id while in multi-pane mode, otherwise null.
class TargetIdFlow(private val flow: Flow<TargetsComponent.NavigationState>) : Flow<String?> {
    /**
     * Emits once per upstream state, so repeated equal values are not filtered out here.
     */
    override suspend fun collect(collector: FlowCollector<String?>) = flow.collect { value ->
        collector.emit(
            if (value.isMultiPane) value.targetId
            else null,
        )
    }
}
