package application.presentation.main.domain.links

import application.deeplinks.AppLink
import application.presentation.util.coroutines.NavFlowCollector

/**
 * Suspends while appLinkFlow collects; each app link navigates to its navigationStateFor.
 */
internal suspend fun collectAppLinks(
    appLinkFlow: NavFlowCollector<AppLink.Main.Domain.Links>,
    component: LinksComponent
) {
    appLinkFlow.collect { appLink ->
        component.navigation.navigate {
            component.navigationStateFor(appLink)
        }
    }
}
