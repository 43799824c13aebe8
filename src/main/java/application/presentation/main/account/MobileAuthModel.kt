package application.presentation.main.account

import shared.oidc.Principal

/**
 * Mobile authentication state.
 */
sealed interface MobileAuthModel {
    /** User is signed out. Optional error message is displayed. */
    data class SignedOut(val error: String? = null) : MobileAuthModel
    /** Signing in. */
    data object SigningIn : MobileAuthModel
    /** User is signed in with the provided principal data. */
    data class SignedIn(val principal: Principal) : MobileAuthModel
}
