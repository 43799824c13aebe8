/*
 * Feeds each rule id from the collector into the component's navigateToRule, and observe suspends
 * while collection runs.
 */
package application.presentation.main.domain.rules

import application.presentation.util.coroutines.NavFlowCollector

internal class RuleIdObserver(
    private val ruleIdCollector: NavFlowCollector<String>,
    private val component: RulesComponent,
) {

    suspend fun observe() {
        ruleIdCollector.collect(component::navigateToRule)
    }

}
