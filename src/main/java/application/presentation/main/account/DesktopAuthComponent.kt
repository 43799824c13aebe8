/*
 * Contract for desktop sign-in: exposes a DesktopAuthModel and takes link-target choices and
 * cancellation from the UI.
 */
package application.presentation.main.account

import application.core.targets.LinkTarget
import com.arkivanov.decompose.value.Value

interface DesktopAuthComponent {

    val model: Value<DesktopAuthModel>

    fun onSignInTargetClicked(target: LinkTarget)

    fun onCancelSigningInButtonClicked()

}
