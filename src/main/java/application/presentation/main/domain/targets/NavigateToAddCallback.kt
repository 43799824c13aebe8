/*
 * Wraps the component's add navigation as a no-argument callback function.
 */
package application.presentation.main.domain.targets

internal class NavigateToAddCallback(private val component: TargetsComponent) : () -> Unit by {
    component.navigateToAdd()
}
