/*
 * Holds onboarding screen state as either Loading or Loaded, where Loaded carries link targets and
 * two default-browser flags that start false.
 */
package application.presentation.main.onboarding

import application.core.targets.LinkTarget

sealed interface OnboardingModel {
    data object Loading : OnboardingModel

    data class Loaded(
        val targetsDistinctByIcon: List<LinkTarget>,
        val isCanBeSetDefaultBrowser: Boolean = false,
        val isDefaultBrowser: Boolean = false,
    ) : OnboardingModel
}
