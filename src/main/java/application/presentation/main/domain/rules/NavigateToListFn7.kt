package application.presentation.main.domain.rules

/**
 * Matches NavigateToListFn1 and NavigateToListFn6; every invocation calls navigateToList.
 */
internal class NavigateToListFn7(
    private val component: RulesComponent,
) : () -> Unit {
    override fun invoke() = component.navigateToList()
}
