package application.presentation.openlink

/**
 * Extracts the URL from this model if it is in the [OpenLinkModel.Loaded] state.
 *
 * @return The loaded URL string, or `null` if the model is [OpenLinkModel.Loading].
 */
val OpenLinkModel.loadedUrl: String? get() = when (this) {
    // Null here means loading; a loaded model returns its url unchanged.
    OpenLinkModel.Loading -> null
    is OpenLinkModel.Loaded -> url
}
