/*
 * Function object that asks the rules component to navigate to add.
 */
package application.presentation.main.domain.rules

internal class NavigateToAddFn(
    private val component: RulesComponent,
) : () -> Unit {
    override fun invoke() = component.navigateToAdd()
}
