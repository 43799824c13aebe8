package application.presentation.openlink

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow decorator that emits only non-blank URL strings from the upstream flow.
 *
 * @param upstream The source flow of URL strings.
 */
internal class NonBlankUrls(private val upstream: Flow<String>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect wraps the given collector, so blank values are dropped here, not upstream.
        upstream.collect(NonBlankUrlCollector(collector))
    }
}
