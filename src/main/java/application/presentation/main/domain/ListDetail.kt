package application.presentation.main.domain

import application.presentation.AppComponentContext
import com.arkivanov.decompose.router.children.ChildNavState
import com.arkivanov.decompose.router.children.ChildNavState.Status
import com.arkivanov.decompose.router.children.NavState
import com.arkivanov.decompose.router.children.SimpleChildNavState
import com.arkivanov.decompose.router.children.SimpleNavigation
import com.arkivanov.decompose.router.children.children
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What a list-detail tab shows. In single pane a detail covers the list; in multi pane both show,
 * the detail being the tab's empty component while nothing is selected.
 */
class ListDetail<out T : Any>(
    val isMultiPane: Boolean,
    val list: T,
    val detail: T?,
)

internal fun <C : Any> listDetailNavStates(
    isMultiPane: Boolean,
    list: C,
    detail: C?,
    empty: C,
): List<ChildNavState<C>> = listOfNotNull(
    SimpleChildNavState(list, if (isMultiPane || detail == null) Status.RESUMED else Status.CREATED),
    (detail ?: empty.takeIf { isMultiPane })?.let { SimpleChildNavState(it, Status.RESUMED) },
)

/**
 * The tab's children, navigated by state transforms; [state] follows every change, and back
 * closes an open detail.
 */
internal fun <C : Any, T : Any, N : NavState<C>> AppComponentContext.listDetailChildren(
    navigation: SimpleNavigation<(N) -> N>,
    state: MutableStateFlow<N>,
    isMultiPane: (N) -> Boolean,
    closeDetail: (N) -> N,
    childFactory: (C, AppComponentContext) -> T,
): Value<ListDetail<T>> = children(
    source = navigation,
    stateSerializer = null,
    initialState = { state.value },
    key = "ListDetail",
    navTransformer = { current, transform -> transform(current) },
    stateMapper = { current, children ->
        ListDetail(isMultiPane(current), children.first().instance!!, children.getOrNull(1)?.instance)
    },
    onStateChanged = { newState, _ -> state.value = newState },
    backTransformer = { current -> closeDetail(current).takeIf { it != current }?.let { closed -> { closed } } },
    childFactory = { config, context -> childFactory(config, context.withAppContext()) },
)
