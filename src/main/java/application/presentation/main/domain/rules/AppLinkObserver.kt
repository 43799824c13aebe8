/*
 * Each rules app link from the collector is mapped by navigationStateFor inside the lambda given
 * to navigate, and observe suspends for as long as collection runs.
 */
package application.presentation.main.domain.rules

import application.deeplinks.AppLink
import application.presentation.util.coroutines.NavFlowCollector

internal class AppLinkObserver(
    private val appLinkFlow: NavFlowCollector<AppLink.Main.Domain.Rules>,
    private val component: RulesComponent,
) {

    suspend fun observe() {
        appLinkFlow.collect { appLink ->
            component.navigation.navigate {
                component.navigationStateFor(appLink)
            }
        }
    }

}
