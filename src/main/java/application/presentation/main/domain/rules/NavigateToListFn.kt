package application.presentation.main.domain.rules

/**
 * Matches NavigateToListFromFilterFn and NavigateToListFromAddFn; every invocation calls
 * navigateToList.
 */
internal class NavigateToListFn(
    private val component: RulesComponent,
) : () -> Unit {
    override fun invoke() = component.navigateToList()
}
