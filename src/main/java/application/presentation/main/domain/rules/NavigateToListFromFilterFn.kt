/*
 * Function object whose every invocation just calls the component's navigateToList.
 */
package application.presentation.main.domain.rules

internal class NavigateToListFromFilterFn(
    private val component: RulesComponent,
) : () -> Unit {
    override fun invoke() = component.navigateToList()
}
