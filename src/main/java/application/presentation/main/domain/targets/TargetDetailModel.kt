/*
 * State of the detail screen: either still loading, or holding the loaded target.
 */
package application.presentation.main.domain.targets

import application.core.targets.LinkTarget

sealed interface TargetDetailModel {
    data object Loading : TargetDetailModel
    data class Loaded(val target: LinkTarget) : TargetDetailModel
}
