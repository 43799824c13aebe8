package application.presentation.main.account

import application.presentation.AppComponentContext
import shared.oidc.AuthResult
import shared.oidc.OidcBrowserOpener

/**
 * Sign-up component for desktop platforms.
 * Authenticates through the OIDC sign-up flow using the given browser opener.
 */
class SignUpDesktopComponent(
    context: AppComponentContext,
    navigateToDomain: () -> Unit
) : AbstractDesktopAuthComponent(context, navigateToDomain) {

    /**
     * Differs from sign-in only in calling signUp; the browser opener is passed straight to the
     * OIDC service.
     */
    override suspend fun authenticate(browserOpener: OidcBrowserOpener): AuthResult =
        services.oidc.signUp(browserOpener)
}
