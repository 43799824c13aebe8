/*
 * Loads meta info for the current model's URL by sanitizing it first and then fetching.
 */
package application.presentation.openlink

import application.core.url.UrlMetaInfo
import application.core.url.UrlMetaInfoFetcher

import kotlinx.coroutines.CoroutineScope

private class MetaInfoLoader(
    private val fetcher: UrlMetaInfoFetcher,
    private val component: BaseOpenLinkComponent,
    private val current: OpenLinkModel,
) : suspend (CoroutineScope) -> UrlMetaInfo {
    override suspend fun invoke(scope: CoroutineScope): UrlMetaInfo {
        // The current model must be Loaded; the cast throws for any other state.
        val loaded = current as OpenLinkModel.Loaded
        return fetcher.fetch(component.services.urlSanitizer.sanitize(loaded.url))
    }
}
