package application.presentation.main.domain.rules

/**
 * Same behaviour as NavigateToListFromFilterFn: each call invokes the component's navigateToList.
 */
internal class NavigateToListFromAddFn(
    private val component: RulesComponent,
) : () -> Unit {
    override fun invoke() = component.navigateToList()
}
