/*
 * Holds the tutorial's done flag and the current step key.
 */
package application.presentation.main.domain.tutorial

data class TutorialState(
    val isDone: Boolean,
    val currentKey: TutorialKey,
)
