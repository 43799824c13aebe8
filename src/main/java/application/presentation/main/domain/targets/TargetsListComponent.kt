/*
 * Keeps one observable model for a targets list screen, starting as Loading. One job collects the
 * repository's targets: the first emission turns the model into Loaded, and later ones swap only
 * the list, keeping selection and filter. A second job copies the selected id into the model.
 * Click handlers call the navigation callbacks or the repository inside the component scope.
 */
package application.presentation.main.domain.targets

import application.core.targets.LinkTarget
import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob

import central.shared.dto.InstallationDto

import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class TargetsListComponent(
    context: AppComponentContext,
    private val navigateToList: () -> Unit,
    private val navigateToTarget: (id: String) -> Unit,
    private val navigateToAdd: () -> Unit,
    private val navigateToInstall: (InstallationDto) -> Unit,
    selectedTargetId: Flow<String?>,
) : AppComponentContext by context {

    private val scope = componentScope()
    /**
     * Only this class writes the model; the UI reads it through model as a read-only Value.
     */
    private val mutableModel = MutableValue<TargetsListModel>(TargetsListModel.Loading)
    val model: Value<TargetsListModel> = mutableModel

    init {
        registerComponentJob(scope) {
            services.targetsRepository.fetchAll()
                .collect { targets ->
                    mutableModel.value = when (val value = mutableModel.value) {
                        // The first emission builds Loaded from the targets alone, so selection
                        // and filter start from the Loaded defaults.
                        TargetsListModel.Loading -> TargetsListModel.Loaded(targets)
                        is TargetsListModel.Loaded -> value.copy(targets = targets)
                    }
                }
        }

        registerComponentJob(scope) {
            selectedTargetId.collect { targetId ->
                mutableModel.value = when (val value = mutableModel.value) {
                    // An id emitted while still Loading is dropped; it appears only if the flow
                    // emits again after targets arrive.
                    TargetsListModel.Loading -> value
                    is TargetsListModel.Loaded -> value.copy(selectedTargetId = targetId)
                }
            }
        }
    }

    fun onTargetClicked(id: String) {
        scope.launch { navigateToTarget(id) }
    }

    fun onInstallClicked(install: InstallationDto) {
        scope.launch { navigateToInstall(install) }
    }

    fun onAddTargetClicked() {
        scope.launch { navigateToAdd() }
    }

    /**
     * Only asks the repository to move from relative to to; the model is not changed here.
     */
    fun onReorder(from: LinkTarget, to: LinkTarget) {
        scope.launch {
            services.targetsRepository.reorder(from, to)
        }
    }

    fun onFilterAllClicked() = onFilterClicked(TargetsListModel.ListFilter.ALL)
    fun onFilterEnabledClicked() = onFilterClicked(TargetsListModel.ListFilter.ENABLED)
    fun onFilterDisabledClicked() = onFilterClicked(TargetsListModel.ListFilter.DISABLED)

    private fun onFilterClicked(filter: TargetsListModel.ListFilter) {
        scope.launch {
            // Navigation to the list runs before the filter is stored; while Loading the filter
            // click changes nothing.
            navigateToList()
            mutableModel.value = when (val value = mutableModel.value) {
                TargetsListModel.Loading -> value
                is TargetsListModel.Loaded -> value.copy(filter = filter)
            }
        }
    }
}
