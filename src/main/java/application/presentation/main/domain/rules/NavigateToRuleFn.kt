/*
 * Function taking a rule id and passing it to navigateToRule.
 */
package application.presentation.main.domain.rules

internal class NavigateToRuleFn(
    private val component: RulesComponent,
) : (String) -> Unit {
    override fun invoke(ruleId: String) = component.navigateToRule(ruleId)
}
