/*
 * Maps a model to its sanitized URL, or to null while the model is still loading.
 */
package application.presentation.openlink

private class OpenLinkUrlSanitizer(
    private val component: BaseOpenLinkComponent,
) : suspend (OpenLinkModel) -> String? {
    override suspend fun invoke(model: OpenLinkModel): String? {
        return when (model) {
            is OpenLinkModel.Loaded -> {
                component.services.urlSanitizer.sanitize(model.url)
            }

            // Loading has no URL, so there is nothing to sanitize.
            OpenLinkModel.Loading -> {
                null
            }
        }
    }
}
