package application.presentation.main.domain.links

/**
 * Navigates the component back to the list.
 */
internal class NavigateToListCallback(
    private val component: LinksComponent
) : () -> Unit {
    /**
     * Behaves the same as NavigateToListAction; both forward to navigateToList.
     */
    override fun invoke() {
        component.navigateToList()
    }
}
