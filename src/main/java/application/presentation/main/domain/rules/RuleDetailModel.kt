/*
 * Stopped until a rule arrives; Started carries the latest rule.
 */
package application.presentation.main.domain.rules

import application.core.rules.Rule

sealed interface RuleDetailModel {
    data object Stopped : RuleDetailModel
    data class Started(val rule: Rule) : RuleDetailModel
}
