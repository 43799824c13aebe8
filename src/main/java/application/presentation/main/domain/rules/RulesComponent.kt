/*
 * Keeps the rules tab's navigation in a MutableStateFlow and derives list and detail children from
 * it; the detail pane holds either a rule or the add screen. The navigation methods send state
 * transforms, which listDetailChildren applies before writing the result back to the flow, and
 * back applies closeDetail. A pending app link's ruleId seeds the first state. The children get
 * callbacks bound to this component, and the list gets RuleIdFlow, so it sees a selection only in
 * multi pane.
 */
package application.presentation.main.domain.rules

import application.deeplinks.AppLink
import application.presentation.AppComponentContext
import application.presentation.main.domain.ListDetail
import application.presentation.main.domain.listDetailChildren
import application.presentation.main.domain.listDetailNavStates
import application.presentation.util.coroutines.NavFlowCollector
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import com.arkivanov.decompose.router.children.NavState
import com.arkivanov.decompose.router.children.SimpleNavigation
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The rules tab: the list, and the selected rule or the add screen.
 */
class RulesComponent(
    componentContext: AppComponentContext,
    ruleIdCollector: NavFlowCollector<String>,
    appLinkFlow: NavFlowCollector<AppLink.Main.Domain.Rules>,
) : AppComponentContext by componentContext {

    data class NavigationState(
        val isMultiPane: Boolean = false,
        val ruleId: String? = null,
        val isAdd: Boolean = false,
    ) : NavState<Config> {
        /**
         * isAdd wins over ruleId, so ruleId "r" with isAdd true shows Add, not Detail("r"). The
         * methods below clear one of the two whenever they set the other.
         */
        override val children = listDetailNavStates(
            isMultiPane = isMultiPane,
            list = Config.List,
            detail = if (isAdd) Config.Add else ruleId?.let(Config::Detail),
            empty = Config.Empty,
        )
    }

    sealed interface Config {
        data object List : Config
        data class Detail(val ruleId: String) : Config
        data object Add : Config
        data object Empty : Config
    }

    sealed interface Child {
        class List(val component: RulesListComponent) : Child
        class Detail(val component: RuleDetailComponent) : Child
        class Add(val component: RuleAddComponent) : Child
        class Empty(val component: RuleEmptyComponent) : Child
    }

    private val scope = componentScope()
    val navigation = SimpleNavigation<(NavigationState) -> NavigationState>()
    private val mutableNavigationState = MutableStateFlow(NavigationState(ruleId = appLinkFlow.value?.ruleId))
    val navigationState: StateFlow<NavigationState> = mutableNavigationState

    /**
     * Declared after both flows, because the children are created while this initializer runs and
     * they read those flows.
     */
    val children: Value<ListDetail<Child>> = listDetailChildren(
        navigation = navigation,
        state = mutableNavigationState,
        isMultiPane = NavigationState::isMultiPane,
        closeDetail = ::closeDetail,
        childFactory = ::childFactory,
    )

    init {
        registerComponentJob(scope) { RuleIdObserver(ruleIdCollector, this).observe() }
        registerComponentJob(scope) { AppLinkObserver(appLinkFlow, this).observe() }
    }

    /**
     * Builds the state an app link leads to without navigating: the pane mode is kept, the rule is
     * selected and the add screen is dropped.
     */
    fun navigationStateFor(appLink: AppLink.Main.Domain.Rules) =
        navigationState.value.copy(ruleId = appLink.ruleId, isAdd = false)

    fun navigateToRule(ruleId: String) = navigation.navigate { it.copy(ruleId = ruleId, isAdd = false) }

    fun navigateToAdd() = navigation.navigate { it.copy(ruleId = null, isAdd = true) }

    fun navigateToList() = navigation.navigate(::closeDetail)

    fun setMultiPane(isMultiPane: Boolean) = navigation.navigate { it.copy(isMultiPane = isMultiPane) }

    /**
     * Shared by navigateToList and back. Back is handled only while ruleId or isAdd is set, since
     * otherwise the copy equals the current state.
     */
    private fun closeDetail(state: NavigationState) = state.copy(ruleId = null, isAdd = false)

    private fun childFactory(config: Config, context: AppComponentContext): Child = when (config) {
        Config.List -> Child.List(
            RulesListComponent(
                context = context,
                navigateToList = NavigateToListFromFilterFn(this),
                navigateToRule = NavigateToRuleFn(this),
                navigateToAdd = NavigateToAddFn(this),
                selectedRuleId = RuleIdFlow(navigationState),
            )
        )
        is Config.Detail -> Child.Detail(RuleDetailComponent(context, config.ruleId, NavigateToListFn(this)))
        // From the add screen the user can open a rule, which replaces Add with that rule's
        // detail, or return to the list.
        Config.Add -> Child.Add(RuleAddComponent(context, NavigateToRuleFromAddFn(this), NavigateToListFromAddFn(this)))
        Config.Empty -> Child.Empty(RuleEmptyComponent(context))
    }
}
