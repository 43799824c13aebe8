/*
 * Adapts the component's list navigation into a plain no-argument callback.
 */
package application.presentation.main.domain.targets

internal class NavigateToListCallback(private val component: TargetsComponent) : () -> Unit by {
    component.navigateToList()
}
