/*
 * State of the targets list: Loading, or Loaded with the targets, a filter defaulting to ALL and
 * an optional selected target id.
 */
package application.presentation.main.domain.targets

import application.core.targets.LinkTarget

sealed interface TargetsListModel {
    data object Loading : TargetsListModel
    data class Loaded(
        val targets: List<LinkTarget>,
        val filter: ListFilter = ListFilter.ALL,
        val selectedTargetId: String? = null,
    ) : TargetsListModel

    enum class ListFilter { ALL, ENABLED, DISABLED }
}
