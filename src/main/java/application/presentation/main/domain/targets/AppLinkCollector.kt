/*
 * Turns targets deep links delivered by the collector into navigation on the component.
 */
package application.presentation.main.domain.targets

import application.deeplinks.AppLink
import application.presentation.util.coroutines.NavFlowCollector

internal class AppLinkCollector(
    private val appLinkFlow: NavFlowCollector<AppLink.Main.Domain.Targets>,
    private val component: TargetsComponent,
) {
    suspend fun collect() = appLinkFlow.collect { appLink ->

        component.navigation.navigate {
            // The lambda hands navigate the state that this link maps to.
            component.navigationStateFor(appLink)
        }
    }
}
