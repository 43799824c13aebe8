/*
 * Callback that returns to the list, with the same body as NavigateToListCallback.
 */
package application.presentation.main.domain.targets

internal class NavigateToListFromAddCallback(private val component: TargetsComponent) : () -> Unit by {
    component.navigateToList()
}
