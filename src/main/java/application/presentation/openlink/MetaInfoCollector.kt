/*
 * Fetches meta info for each emitted string and hands the result to the component.
 */
package application.presentation.openlink

import application.core.url.UrlMetaInfoFetcher

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

private class MetaInfoCollector(
    private val component: BaseOpenLinkComponent,
    private val fetcher: UrlMetaInfoFetcher,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Both the fetch and the updateMetaInfo call run in the IO context.
        withContext(component.dispatchers.io) {
            component.updateMetaInfo(fetcher.fetch(value))
        }
    }
}
