package application.presentation.main.domain.targets

/**
 * Behaves the same as NavigateToListCallback: invoking it calls navigateToList.
 */
internal class NavigateToListCallback3(private val component: TargetsComponent) : () -> Unit by {
    component.navigateToList()
}
