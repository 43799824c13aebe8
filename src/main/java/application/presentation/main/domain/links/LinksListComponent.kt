/*
 * Holds the state of a links list screen in a Decompose Value and turns user taps into navigation
 * callbacks. Two jobs registered at construction feed the model: one reads the repository's
 * links-with-last-event flow, the other reads the selected-link-id flow. The model starts as
 * Loading and becomes Loaded only when the repository emits its first list. Selection and filter
 * changes apply only to a Loaded model. Each handler launches on the component scope.
 */
package application.presentation.main.domain.links

import application.presentation.AppComponentContext
import application.presentation.main.domain.links.LinksListModel.ListFilter
import application.presentation.main.domain.links.LinksListModel.Loaded
import application.presentation.main.domain.links.LinksListModel.Loading
import application.presentation.util.coroutines.NavFlowEmitter
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import shared.oidc.OidcState

class LinksListComponent(
    context: AppComponentContext,
    private val navigateToSignIn: () -> Unit,
    private val navigateToSignUp: () -> Unit,
    private val incomingUrlEmitter: NavFlowEmitter<String>,
    private val navigateToList: () -> Unit,
    private val navigateToLink: (linkId: String) -> Unit,
    selectedLinkId: Flow<String?>,
) : AppComponentContext by context {

    private val scope = componentScope()
    /**
     * Starts as Loading. Each later write reads the current value, and only the repository job can
     * move it from Loading to Loaded.
     */
    private val _model = MutableValue<LinksListModel>(Loading)
    val model: Value<LinksListModel> = _model
    val oidcState: StateFlow<OidcState> = services.oidc.state

    init {
        registerComponentJob(scope) {
            services.linksRepository.fetchAllWithLastEvent()
                .collect { list ->
                    _model.value = when (val prevModel = model.value) {
                        // The first list builds Loaded from the mapped links plus the full
                        // entries. Later lists copy the previous Loaded, so its selection and
                        // filter are kept.
                        Loading -> Loaded(list.map { it.link }, list)
                        is Loaded -> prevModel.copy(list.map { it.link }, list)
                    }
                }
        }
        registerComponentJob(scope) {
            selectedLinkId.collect { selectedId ->
                _model.value = when (val prevModel = model.value) {
                    // An id emitted before the first list arrives is not stored.
                    Loading -> Loading
                    is Loaded -> prevModel.copy(selectedId = selectedId)
                }
            }
        }
    }

    fun onLinkClicked(id: String) {
        scope.launch { navigateToLink(id) }
    }

    fun onOpenLinkClicked() {
        scope.launch { incomingUrlEmitter.emit("") }
    }

    fun onSignInButtonClicked() {
        scope.launch { navigateToSignIn() }
    }

    fun onSignUpButtonClicked() {
        scope.launch { navigateToSignUp() }
    }

    fun onFilterIncomingClicked() {
        onFilterClicked(ListFilter.INCOMING)
    }

    fun onFilterBookmarksClicked() {
        onFilterClicked(ListFilter.BOOKMARKS)
    }

    fun onFilterHistoryClicked() {
        onFilterClicked(ListFilter.HISTORY)
    }

    private fun onFilterClicked(filter: ListFilter) {
        scope.launch {
            // Navigation runs first and the filter is stored afterwards. While the model is
            // Loading, the filter is dropped and the model stays Loading.
            navigateToList()
            _model.value = when (val prevModel = model.value) {
                Loading -> prevModel
                is Loaded -> prevModel.copy(filter = filter)
            }
        }
    }
}
