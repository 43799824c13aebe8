package application.presentation.main.domain.links

import application.deeplinks.AppLink
import application.presentation.util.coroutines.NavFlowCollector

/**
 * Suspends while appLinkFlow collects; each app link goes to navigationStateFor.
 */
internal suspend fun collectAppLinks(
    appLinkFlow: NavFlowCollector<AppLink.Main.Domain.Links>,
    component: LinksComponent
) {
    appLinkFlow.collect { appLink ->
        component.navigationStateFor(appLink)
    }
}
