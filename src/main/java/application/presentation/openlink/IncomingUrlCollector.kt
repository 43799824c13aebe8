/*
 * Passes each incoming URL to the component's edit handler, after logging it and switching to the
 * main dispatcher.
 */
package application.presentation.openlink

import application.presentation.IncomingUrl

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

private class IncomingUrlCollector(
    private val component: BaseOpenLinkComponent,
) : FlowCollector<IncomingUrl> {
    override suspend fun emit(value: IncomingUrl) {
        logger.debug { "Incoming URL $value" }
        // The edit runs on the main dispatcher whatever dispatcher the upstream flow emits on.
        withContext(component.dispatchers.main) {
            component.onUrlEdited(value.url)
        }
    }
}
