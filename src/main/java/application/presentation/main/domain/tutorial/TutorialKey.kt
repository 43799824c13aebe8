package application.presentation.main.domain.tutorial

/**
 * The tutorial's steps, in the order they are shown.
 */
enum class TutorialKey {
    LINKS_NAV,
    TARGETS_NAV,
    RULES_NAV,
}
