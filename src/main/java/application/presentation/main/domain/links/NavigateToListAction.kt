/*
 * Zero-argument callable that sends the component back to its list.
 */
package application.presentation.main.domain.links

internal class NavigateToListAction(
    private val component: LinksComponent
) : () -> Unit {
    override fun invoke() {
        component.navigateToList()
    }
}
