/*
 * Keeps a search query and the combined matches for it from the links, targets and rules
 * repositories, and turns selections into navigation events. The query starts from any pending
 * search app link, then is overwritten by later links or by updateQuery. Each change reruns the
 * search through a lifecycle-bound flow and publishes the result through the read-only results
 * value.
 */
package application.presentation.main.search

import application.deeplinks.AppLink
import application.presentation.AppComponentContext
import application.presentation.util.coroutines.NavFlowCollector
import application.presentation.util.coroutines.NavFlowEmitter
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import application.presentation.util.decompose.toStateFlow
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SearchComponent(
    context: AppComponentContext,
    private val navigateToLink: NavFlowEmitter<String>,
    private val navigateToTarget: NavFlowEmitter<String>,
    private val navigateToRule: NavFlowEmitter<String>,
    appLinkFlow: NavFlowCollector<AppLink.Main.Search>
) : AppComponentContext by context {

    private val scope: CoroutineScope = componentScope()

    /**
     * Seeded from a link already waiting in the collector, so an opened search link shows its
     * query at once; otherwise it starts empty.
     */
    internal val mutableQuery = MutableValue(appLinkFlow.value?.query ?: "")

    internal val mutableResults = MutableValue(SearchResults())
    val results: Value<SearchResults> = mutableResults

    init {
        registerComponentJob(scope) {
            appLinkFlow.collect { link -> mutableQuery.value = link.query }
        }
        // Re-run the search in all repositories whenever the query changes
        registerComponentJob(scope) {
            mutableQuery.toStateFlow(lifecycle).collect { query ->
                if (query.isBlank()) {
                    mutableResults.value = SearchResults()
                } else {
                    // The three searches run in sequence and are published as one value, so
                    // results never mix two queries.
                    val links = services.linksRepository.search(query)
                    val targets = services.targetsRepository.search(query)
                    val rules = services.rulesRepository.search(query)
                    mutableResults.value = SearchResults(
                        links = links,
                        targets = targets,
                        rules = rules
                    )
                }
            }
        }
    }

    fun updateQuery(query: String) {
        mutableQuery.value = query
    }

    fun onLinkSelected(id: String) {
        // Launched on the component scope so the selection handlers can stay non-suspending.
        scope.launch { navigateToLink.emit(id) }
    }

    fun onTargetSelected(id: String) {
        scope.launch { navigateToTarget.emit(id) }
    }

    fun onRuleSelected(id: String) {
        scope.launch { navigateToRule.emit(id) }
    }
}
