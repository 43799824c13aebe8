/*
 * Separate type for list navigation whose body matches NavigateToListCallback exactly.
 */
package application.presentation.main.domain.targets

internal class NavigateToListFromInstallCallback(private val component: TargetsComponent) : () -> Unit by {
    component.navigateToList()
}
