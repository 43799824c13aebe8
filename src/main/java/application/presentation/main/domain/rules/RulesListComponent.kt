/*
 * Keeps a rules-list screen model in step with the rules repository and an outside selected-rule
 * stream, and turns user actions into navigation or repository calls. Two jobs started at
 * construction both write one MutableValue. Repository emissions move the model from Loading to
 * Loaded or replace its rules. Selection changes and filter clicks only change a Loaded model.
 */
package application.presentation.main.domain.rules

import application.core.rules.Rule
import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class RulesListComponent(
    context: AppComponentContext,
    private val navigateToList: () -> Unit,
    private val navigateToRule: (id: String) -> Unit,
    private val navigateToAdd: () -> Unit,
    selectedRuleId: Flow<String?>,
) : AppComponentContext by context {

    private val scope = componentScope()

    private val mutableModel = MutableValue<RulesListModel>(RulesListModel.Loading)
    val model: Value<RulesListModel> = mutableModel

    init {
        registerComponentJob(scope) {
            services.rulesRepository.fetchAll()
                .collect { rules ->
                    mutableModel.value = when (val current = model.value) {
                        // The first emission builds Loaded; later ones copy the current Loaded, so
                        // the selection and filter already set survive a refresh of the rules.
                        RulesListModel.Loading -> RulesListModel.Loaded(rules)
                        is RulesListModel.Loaded -> current.copy(rules = rules)
                    }
                }
        }

        registerComponentJob(scope) {
            selectedRuleId.collect { ruleId ->
                mutableModel.value = when (val current = model.value) {
                    // A selection emitted before the first rules arrive is not stored anywhere, so
                    // it only shows if the stream emits again after loading.
                    RulesListModel.Loading -> current
                    is RulesListModel.Loaded -> current.copy(selectedRuleId = ruleId)
                }
            }
        }
    }

    fun onRuleClicked(id: String) {
        scope.launch { navigateToRule(id) }
    }

    fun onAddRuleClicked() {
        scope.launch { navigateToAdd() }
    }

    fun onReorder(from: Rule, to: Rule) {
        scope.launch {
            services.rulesRepository.reorder(from, to)
        }
    }

    fun onFilterAllClicked() = onFilterClicked(RulesListModel.ListFilter.ALL)

    fun onFilterEnabledClicked() = onFilterClicked(RulesListModel.ListFilter.ENABLED)

    fun onFilterDisabledClicked() = onFilterClicked(RulesListModel.ListFilter.DISABLED)

    private fun onFilterClicked(filter: RulesListModel.ListFilter) {
        scope.launch {
            // Navigation runs before the filter is applied, and a click while still Loading
            // changes nothing in the model.
            navigateToList()
            mutableModel.value = when (val current = model.value) {
                RulesListModel.Loading -> current
                is RulesListModel.Loaded -> current.copy(filter = filter)
            }
        }
    }
}
