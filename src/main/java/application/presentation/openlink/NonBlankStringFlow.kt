/*
 * Wraps a string flow and forwards only values that are not blank.
 */
package application.presentation.openlink

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class NonBlankStringFlow(
    private val upstream: Flow<String>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(
            object : FlowCollector<String> {
                override suspend fun emit(value: String) {
                    // For example, " \t" is dropped, while " a " is forwarded unchanged, with its
                    // spaces kept.
                    if (!value.isBlank()) {
                        collector.emit(value)
                    }
                }
            },
        )
    }
}
