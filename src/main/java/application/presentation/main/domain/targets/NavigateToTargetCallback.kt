/*
 * Callback form of target navigation that passes the received id through unchanged.
 */
package application.presentation.main.domain.targets

internal class NavigateToTargetCallback(private val component: TargetsComponent) : (String) -> Unit by { targetId ->
    component.navigateToTarget(targetId = targetId)
}
