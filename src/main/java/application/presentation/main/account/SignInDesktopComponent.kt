package application.presentation.main.account

import application.presentation.AppComponentContext
import shared.oidc.AuthResult
import shared.oidc.OidcBrowserOpener

/**
 * Sign-in component for desktop platforms.
 * Authenticates through the OIDC sign-in flow using the given browser opener.
 */
class SignInDesktopComponent(
    context: AppComponentContext,
    navigateToDomain: () -> Unit
) : AbstractDesktopAuthComponent(context, navigateToDomain) {

    /**
     * Differs from sign-up only in calling signIn; the browser opener is passed straight to the
     * OIDC service.
     */
    override suspend fun authenticate(browserOpener: OidcBrowserOpener): AuthResult =
        services.oidc.signIn(browserOpener)
}
