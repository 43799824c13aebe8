/*
 * Component for the detail screen of one link target. Its model starts as Loading and becomes
 * Loaded with each target that the repository's fetch flow emits. Open, update and delete actions
 * each launch in the component's scope and go through the shared services; delete then navigates
 * back.
 */
package application.presentation.main.domain.targets

import application.core.targets.LinkTarget
import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.launch

class TargetDetailComponent(
    context: AppComponentContext,
    targetId: String,
    private val navigateBack: () -> Unit,
) : AppComponentContext by context {

    private val scope = componentScope()

    /**
     * This stays Loading until the fetch flow emits. Each later emission replaces the loaded
     * target, so edits saved through update can show up here.
     */
    private val mutableModel = MutableValue<TargetDetailModel>(TargetDetailModel.Loading)
    val model: Value<TargetDetailModel> = mutableModel

    init {
        registerComponentJob(scope) {
            services.targetsRepository.fetch(targetId).collect { target ->
                mutableModel.value = TargetDetailModel.Loaded(target)
            }
        }
    }

    fun onOpenClicked(target: LinkTarget) {
        scope.launch {
            services.urlOpenerFactory.targetOpenerFor(target).openTarget()
        }
    }

    fun onUpdate(target: LinkTarget) {
        scope.launch {
            services.targetsRepository.update(target)
        }
    }

    fun onDeleteClicked(target: LinkTarget) {
        scope.launch {
            services.targetsRepository.delete(target)
            // This runs in the same coroutine, after the delete call returns, so navigation never
            // comes before the deletion request.
            onBackClicked()
        }
    }

    fun onBackClicked() {
        scope.launch {
            navigateBack()
        }
    }
}
