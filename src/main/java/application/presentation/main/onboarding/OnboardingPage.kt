/*
 * The onboarding pages are welcome, targets and account, with ordinals in declaration order.
 */
package application.presentation.main.onboarding

enum class OnboardingPage {
    WELCOME,
    TARGETS,
    ACCOUNT,
}
