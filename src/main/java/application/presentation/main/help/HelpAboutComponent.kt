/*
 * Forwards each clicked link string to the injected NavFlowEmitter by launching the emit in the
 * scope that componentScope() creates, while the component's context interface is delegated to the
 * supplied context.
 */
package application.presentation.main.help

import application.presentation.AppComponentContext
import application.presentation.util.coroutines.NavFlowEmitter
import application.presentation.util.decompose.componentScope
import kotlinx.coroutines.launch

class HelpAboutComponent(
    context: AppComponentContext,
    private val openLinkUrlEmitter: NavFlowEmitter<String>
) : AppComponentContext by context {

    private val scope = componentScope()

    /**
     * The caller returns at once, because the emit runs in a newly launched coroutine that the
     * caller does not wait for.
     */
    fun onLinkClicked(link: String) {
        scope.launch { openLinkUrlEmitter.emit(link) }
    }

}
