package application.presentation.main.domain.rules

/**
 * Same behaviour as NavigateToRuleFn2: forwards the rule id to navigateToRule.
 */
internal class NavigateToRuleFn5(
    private val component: RulesComponent,
) : (String) -> Unit {
    override fun invoke(ruleId: String) = component.navigateToRule(ruleId)
}
