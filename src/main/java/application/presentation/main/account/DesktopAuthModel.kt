package application.presentation.main.account

import application.core.targets.LinkTarget
import shared.oidc.Principal

/**
 * Page model of desktop authentication.
 * The page is either loading or loaded. A loaded page is signed out,
 * signing in or signed in.
 * When signed out an optional error message can be shown.
 * When signed in the signed in user principal is available.
 * The list of link targets is part of every loaded page model.
 */

sealed interface DesktopAuthModel {
    /**
     * Shown before targets are known, so only Loaded states carry the link targets.
     */
    data object Loading: DesktopAuthModel
    sealed interface Loaded : DesktopAuthModel {
        val targets: List<LinkTarget>
        /**
         * error defaults to null, so a plain sign-out shows no message.
         */
        data class SignedOut(override val targets: List<LinkTarget>, val error: String? = null): Loaded
        data class SigningIn(override val targets: List<LinkTarget>): Loaded
        data class SignedIn(override val targets: List<LinkTarget>, val principal: Principal): Loaded
    }
}
