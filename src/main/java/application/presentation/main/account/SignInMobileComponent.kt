package application.presentation.main.account

import application.presentation.AppComponentContext
import shared.oidc.AuthResult

/**
 * Sign-in component for mobile platforms.
 * Signs in without a browser opener.
 */
class SignInMobileComponent(
    context: AppComponentContext,
    navigateToDomain: () -> Unit
) : AbstractMobileAuthComponent(context, navigateToDomain) {

    /**
     * Passes null as the browser opener, unlike the desktop flow, which supplies one.
     */
    override suspend fun authenticate(): AuthResult = services.oidc.signIn(null)
}
