/*
 * Exposes mobile and desktop sign-up components that share this context and the navigation
 * callback.
 */
package application.presentation.main.account

import application.presentation.AppComponentContext

class SignUpComponent(
    private val context : AppComponentContext,
    private val navigateToDomain: () -> Unit)
    : AppComponentContext by context
{
    // Each variant is built lazily, only on its first access.
    val mobile: SignUpMobileComponent by lazy { SignUpMobileComponent(context, navigateToDomain) }
    val desktop: SignUpDesktopComponent by lazy { SignUpDesktopComponent(context, navigateToDomain) }
}
