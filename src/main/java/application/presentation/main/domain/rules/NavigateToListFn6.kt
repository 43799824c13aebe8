package application.presentation.main.domain.rules

/**
 * Same behaviour as NavigateToListFn1: each call invokes the component's navigateToList.
 */
internal class NavigateToListFn6(
    private val component: RulesComponent,
) : () -> Unit {
    override fun invoke() = component.navigateToList()
}
