/*
 * Keeps the links tab's navigation as a NavigationState inside a MutableStateFlow and turns it
 * into list and detail children. The public methods send state transforms through navigation.
 * listDetailChildren applies each transform, rebuilds the children from the new state's children
 * list and writes that state back to the flow. The same flow is handed to the list as LinkIdFlow.
 * The starting linkId is the current value of appLinkFlow, so a pending app link opens its detail
 * at creation. childFactory builds one component per config and gives it callbacks bound to this
 * component, and two jobs registered in init handle linkIdCollector and appLinkFlow.
 */
package application.presentation.main.domain.links

import application.deeplinks.AppLink
import application.presentation.AppComponentContext
import application.presentation.main.domain.ListDetail
import application.presentation.main.domain.listDetailChildren
import application.presentation.main.domain.listDetailNavStates
import application.presentation.util.coroutines.NavFlowCollector
import application.presentation.util.coroutines.NavFlowEmitter
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import com.arkivanov.decompose.router.children.NavState
import com.arkivanov.decompose.router.children.SimpleNavigation
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The links tab: the list, and the detail of the selected link.
 */
class LinksComponent(
    componentContext: AppComponentContext,
    private val navigateToSignIn: () -> Unit,
    private val navigateToSignUp: () -> Unit,
    linkIdCollector: NavFlowCollector<String>,
    private val openLinkUrlEmitter: NavFlowEmitter<String>,
    appLinkFlow: NavFlowCollector<AppLink.Main.Domain.Links>,
) : AppComponentContext by componentContext {

    data class NavigationState(
        val isMultiPane: Boolean = false,
        val linkId: String? = null,
    ) : NavState<Config> {
        /**
         * Computed once per state. For example, isMultiPane false with linkId "x" gives List as
         * CREATED and Detail("x") as RESUMED, while isMultiPane true with linkId null gives List
         * and Empty, both RESUMED.
         */
        override val children = listDetailNavStates(isMultiPane, Config.List, linkId?.let(Config::Detail), Config.Empty)
    }

    sealed interface Config {
        data object List : Config
        data class Detail(val linkId: String) : Config
        data object Empty : Config
    }

    sealed interface Child {
        class List(val component: LinksListComponent) : Child
        class Detail(val component: LinkDetailComponent) : Child
        class Empty(val component: LinkEmptyComponent) : Child
    }

    private val scope = componentScope()
    val navigation = SimpleNavigation<(NavigationState) -> NavigationState>()
    private val mutableNavigationState = MutableStateFlow(NavigationState(linkId = appLinkFlow.value?.linkId))
    val navigationState: StateFlow<NavigationState> = mutableNavigationState

    /**
     * Must stay below mutableNavigationState and navigationState, because the children are built
     * while this initializer runs: it reads the flow's value and hands navigationState to the
     * list's LinkIdFlow.
     */
    val children: Value<ListDetail<Child>> = listDetailChildren(
        navigation = navigation,
        state = mutableNavigationState,
        isMultiPane = NavigationState::isMultiPane,
        closeDetail = ::closeDetail,
        childFactory = ::childFactory,
    )

    init {
        registerComponentJob(scope) { collectLinkIds(linkIdCollector, this) }
        registerComponentJob(scope) { collectAppLinks(appLinkFlow, this) }
    }

    /**
     * Builds the state an app link leads to without navigating: the current pane mode is kept and
     * linkId is replaced.
     */
    fun navigationStateFor(appLink: AppLink.Main.Domain.Links) = navigationState.value.copy(linkId = appLink.linkId)

    fun navigateToLink(linkId: String) = navigation.navigate { it.copy(linkId = linkId) }

    /**
     * Back uses the same closeDetail. When linkId is already null the copy equals the state, so
     * back is left to other handlers.
     */
    fun navigateToList() = navigation.navigate(::closeDetail)

    fun setMultiPane(isMultiPane: Boolean) = navigation.navigate { it.copy(isMultiPane = isMultiPane) }

    private fun closeDetail(state: NavigationState) = state.copy(linkId = null)

    private fun childFactory(config: Config, context: AppComponentContext): Child = when (config) {
        Config.List -> Child.List(
            LinksListComponent(
                context = context,
                navigateToSignIn = navigateToSignIn,
                navigateToSignUp = navigateToSignUp,
                incomingUrlEmitter = openLinkUrlEmitter,
                navigateToList = NavigateToListAction(this),
                navigateToLink = NavigateToLinkAction(this),
                selectedLinkId = LinkIdFlow(navigationState),
            )
        )
        is Config.Detail -> Child.Detail(
            LinkDetailComponent(context, config.linkId, openLinkUrlEmitter, NavigateToListCallback(this))
        )
        Config.Empty -> Child.Empty(LinkEmptyComponent(context))
    }
}
