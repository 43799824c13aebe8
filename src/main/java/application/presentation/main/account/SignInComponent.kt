/*
 * Exposes mobile and desktop sign-in components that share this context and the navigation
 * callback.
 */
package application.presentation.main.account

import application.presentation.AppComponentContext

class SignInComponent(
    private val context : AppComponentContext,
    private val navigateToDomain: () -> Unit)
    : AppComponentContext by context
{
    // Each variant is built lazily, only on its first access.
    val mobile: SignInMobileComponent by lazy { SignInMobileComponent(context, navigateToDomain) }
    val desktop: SignInDesktopComponent by lazy { SignInDesktopComponent(context, navigateToDomain) }
}
