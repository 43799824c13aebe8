package application.presentation.openlink

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector wrapper that drops blank strings before they reach downstream collectors.
 */
internal class NonBlankUrlCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // Whitespace-only strings also count as blank and are dropped, not forwarded.
        if (value.isNotBlank()) {
            collector.emit(value)
        }
    }
}
