/*
 * The rules list is either loading or loaded; a Loaded list starts with filter ALL and
 * selectedRuleId null unless given.
 */
package application.presentation.main.domain.rules

import application.core.rules.Rule

sealed interface RulesListModel {
    data object Loading : RulesListModel
    data class Loaded(
        val rules: List<Rule>,
        val filter: ListFilter = ListFilter.ALL,
        val selectedRuleId: String? = null,
    ) : RulesListModel

    enum class ListFilter { ALL, ENABLED, DISABLED }
}
