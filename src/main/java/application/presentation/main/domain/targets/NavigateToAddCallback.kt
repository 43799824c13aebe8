package application.presentation.main.domain.targets

/**
 * Implements () -> Unit by delegation, so invoking the instance calls navigateToAdd.
 */
private class NavigateToAddCallback(private val component: TargetsComponent) : () -> Unit by {
    component.navigateToAdd()
}
