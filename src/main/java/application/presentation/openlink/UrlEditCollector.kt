package application.presentation.openlink

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects user-edited URL values and forwards normalized results to the component.
 */
internal class UrlEditCollector(private val component: BaseOpenLinkComponent) : FlowCollector<String> {

    /**
     * Emits [url] as a normalized URL by forwarding to [BaseOpenLinkComponent.onUrlEdited].
     */
    override suspend fun emit(url: String) {
        // Redirection resolves first, then normalizes; the component never receives the raw edited
        // string.
        component.onUrlEdited(component.normalizedRedirect(url))
    }
}
