package application.presentation.main.domain.rules

/**
 * Same behaviour as NavigateToRuleFn: forwards the rule id to navigateToRule.
 */
internal class NavigateToRuleFromAddFn(
    private val component: RulesComponent,
) : (String) -> Unit {
    override fun invoke(ruleId: String) = component.navigateToRule(ruleId)
}
