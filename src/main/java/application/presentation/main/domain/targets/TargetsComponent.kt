/*
 * Keeps the targets tab's navigation in a MutableStateFlow and derives list and detail children
 * from it; the detail pane holds a target, the add screen or an installation. Each navigation
 * method passes a transform through navigation, listDetailChildren applies it and writes the
 * result back to the flow, and back applies closeDetail. Because closeDetail rebuilds the state
 * from isMultiPane alone, every navigate method first clears all selections and then sets one. A
 * pending app link's targetId seeds the first state, and two jobs registered in init handle
 * targetIdCollector and appLinkFlow.
 */
package application.presentation.main.domain.targets

import application.deeplinks.AppLink
import application.presentation.AppComponentContext
import application.presentation.main.domain.ListDetail
import application.presentation.main.domain.listDetailChildren
import application.presentation.main.domain.listDetailNavStates
import application.presentation.util.coroutines.NavFlowCollector
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import central.shared.dto.InstallationDto
import com.arkivanov.decompose.router.children.NavState
import com.arkivanov.decompose.router.children.SimpleNavigation
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The targets tab: the list, and the selected target, the add screen or an installation.
 */
class TargetsComponent(
    componentContext: AppComponentContext,
    targetIdCollector: NavFlowCollector<String>,
    appLinkFlow: NavFlowCollector<AppLink.Main.Domain.Targets>,
) : AppComponentContext by componentContext {

    data class NavigationState(
        val isMultiPane: Boolean = false,
        val targetId: String? = null,
        val isAdd: Boolean = false,
        val installation: InstallationDto? = null,
    ) : NavState<Config> {
        override val children = listDetailNavStates(
            isMultiPane = isMultiPane,
            list = Config.List,
            detail = when {
                // Precedence runs installation, then isAdd, then targetId, so a state holding both
                // an installation and a targetId shows Install.
                installation != null -> Config.Install(installation)
                isAdd -> Config.Add
                else -> targetId?.let(Config::Detail)
            },
            empty = Config.Empty,
        )
    }

    sealed interface Config {
        data object List : Config
        data class Detail(val targetId: String) : Config
        data object Add : Config
        /**
         * Carries the whole InstallationDto, so equality of this config follows the DTO's
         * equality.
         */
        data class Install(val installation: InstallationDto) : Config
        data object Empty : Config
    }

    sealed interface Child {
        class List(val component: TargetsListComponent) : Child
        class Detail(val component: TargetDetailComponent) : Child
        class Add(val component: TargetAddComponent) : Child
        class Install(val component: TargetInstallComponent) : Child
        class Empty(val component: TargetEmptyComponent) : Child
    }

    private val scope = componentScope()
    val navigation = SimpleNavigation<(NavigationState) -> NavigationState>()
    private val mutableNavigationState = MutableStateFlow(NavigationState(targetId = appLinkFlow.value?.targetId))
    val navigationState: StateFlow<NavigationState> = mutableNavigationState

    /**
     * Built while this initializer runs, so mutableNavigationState and navigationState must be
     * declared above it.
     */
    val children: Value<ListDetail<Child>> = listDetailChildren(
        navigation = navigation,
        state = mutableNavigationState,
        isMultiPane = NavigationState::isMultiPane,
        closeDetail = ::closeDetail,
        childFactory = ::childFactory,
    )

    init {
        registerComponentJob(scope) { TargetIdCollector(targetIdCollector, this).collect() }
        registerComponentJob(scope) { AppLinkCollector(appLinkFlow, this).collect() }
    }

    /**
     * Returns the state an app link leads to without navigating: the pane mode is kept, any add
     * screen or installation is dropped, and targetId comes from the link.
     */
    fun navigationStateFor(appLink: AppLink.Main.Domain.Targets) =
        closeDetail(navigationState.value).copy(targetId = appLink.targetId)

    fun navigateToTarget(targetId: String) = navigation.navigate { closeDetail(it).copy(targetId = targetId) }

    fun navigateToAdd() = navigation.navigate { closeDetail(it).copy(isAdd = true) }

    /**
     * For example, from targetId "t" in multi pane this yields isMultiPane true, targetId null and
     * the installation set, so Install replaces Detail("t").
     */
    fun navigateToInstall(installationDto: InstallationDto) =
        navigation.navigate { closeDetail(it).copy(installation = installationDto) }

    fun navigateToList() = navigation.navigate(::closeDetail)

    fun setMultiPane(isMultiPane: Boolean) = navigation.navigate { it.copy(isMultiPane = isMultiPane) }

    /**
     * Back is handled only while targetId, isAdd or installation is set; otherwise the rebuilt
     * state equals the current one.
     */
    private fun closeDetail(state: NavigationState) = NavigationState(isMultiPane = state.isMultiPane)

    private fun childFactory(config: Config, context: AppComponentContext): Child = when (config) {
        Config.List -> Child.List(
            TargetsListComponent(
                context = context,
                navigateToList = NavigateToListFromFilterCallback(this),
                navigateToTarget = NavigateToTargetCallback(this),
                navigateToAdd = NavigateToAddCallback(this),
                navigateToInstall = NavigateToInstallCallback(this),
                selectedTargetId = TargetIdFlow(navigationState),
            )
        )
        is Config.Detail -> Child.Detail(TargetDetailComponent(context, config.targetId, NavigateToListCallback(this)))
        // The add and install screens get only a way back to the list.
        Config.Add -> Child.Add(TargetAddComponent(context, NavigateToListFromAddCallback(this)))
        is Config.Install -> Child.Install(TargetInstallComponent(context, config.installation, NavigateToListFromInstallCallback(this)))
        Config.Empty -> Child.Empty(TargetEmptyComponent(context))
    }
}
