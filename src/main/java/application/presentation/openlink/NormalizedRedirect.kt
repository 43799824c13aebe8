package application.presentation.openlink

/**
 * Resolves a URL redirection and normalizes the result.
 *
 * @param url The URL string to resolve.
 * @return The normalized redirection result.
 */
internal suspend fun BaseOpenLinkComponent.normalizedRedirect(url: String) =
    services.urlNormalizer.normalize(services.urlRedirectionResolver.resolveRedirection(url))
