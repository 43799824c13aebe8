/*
 * Shows one rule by id and lets the user edit or delete it. At construction it starts a registered
 * job that collects the repository's stream for that rule. Each emission replaces the observable
 * model with Started, which stays Stopped until the first one arrives. Update, delete and back
 * actions each launch in the component scope.
 */
package application.presentation.main.domain.rules

import application.core.rules.Rule
import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.launch

class RuleDetailComponent(
    context: AppComponentContext,
    ruleId: String,
    private val navigateBack: () -> Unit
) : AppComponentContext by context {

    private val scope = componentScope()
    private val mutableModel = MutableValue<RuleDetailModel>(RuleDetailModel.Stopped)
    val model: Value<RuleDetailModel> = mutableModel

    init {
        registerComponentJob(scope) {
            services.rulesRepository.fetch(ruleId).collect { rule ->
                mutableModel.value = RuleDetailModel.Started(rule = rule)
            }
        }
    }

    fun onUpdate(rule: Rule) {
        scope.launch {
            services.rulesRepository.update(rule)
        }
    }

    fun onDeleteClicked(rule: Rule) {
        scope.launch {
            services.rulesRepository.delete(rule)
            // Going back is launched only after the delete returns.
            onBackClicked()
        }
    }

    fun onBackClicked() {
        scope.launch {
            navigateBack()
        }
    }

}
