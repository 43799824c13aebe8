package application.presentation.main.account

import application.presentation.AppComponentContext
import shared.oidc.AuthResult

/**
 * Sign-up component for mobile platforms.
 * Signs up without a browser opener.
 */
class SignUpMobileComponent(
    context: AppComponentContext,
    navigateToDomain: () -> Unit
) : AbstractMobileAuthComponent(context, navigateToDomain) {

    /**
     * Passes null as the browser opener, unlike the desktop flow, which supplies one.
     */
    override suspend fun authenticate(): AuthResult = services.oidc.signUp(null)
}
