/*
 * Saves a new rule and then opens it, or goes back. Both actions launch in the component's own
 * coroutine scope.
 */
package application.presentation.main.domain.rules

import application.core.rules.Rule
import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import kotlinx.coroutines.launch

class RuleAddComponent(
    context: AppComponentContext,
    private val navigateToRule: (ruleId: String) -> Unit,
    private val navigateBack: () -> Unit
) : AppComponentContext by context {

    private val scope = componentScope()

    fun onAddClicked(rule: Rule) {
        scope.launch {
            // Navigation to the rule runs only after save returns, within the same coroutine.
            services.rulesRepository.save(rule)
            navigateToRule(rule.id)
        }
    }

    fun onBackClicked() {
        scope.launch {
            navigateBack()
        }
    }
}
