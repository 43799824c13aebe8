package application.presentation.main.domain.links

import application.presentation.util.coroutines.NavFlowCollector

/**
 * Navigates to every link id emitted by the given collector.
 */
internal suspend fun collectLinkIds(
    linkIdCollector: NavFlowCollector<String>,
    component: LinksComponent
) {
    // Each id is passed straight through, with no de-duplication or validation here.
    linkIdCollector.collect { linkId ->
        component.navigateToLink(linkId)
    }
}
