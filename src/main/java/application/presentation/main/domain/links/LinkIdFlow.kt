package application.presentation.main.domain.links

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the selected link id while in multi-pane mode, otherwise null.
 */
class LinkIdFlow(
    private val source: Flow<LinksComponent.NavigationState>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // One value per source state, with no de-duplication; single-pane states always yield
        // null, whatever linkId holds.
        source.collect { value: LinksComponent.NavigationState ->
            collector.emit(if (value.isMultiPane) value.linkId else null)
        }
    }
}
