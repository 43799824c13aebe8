package application.core.url

class UrlSanitizer {
    /**
     * Drops all whitespace, which no URL holds.
     */
    fun sanitize(url: String): String = url.filterNot { it.isWhitespace() }
}

class UrlNormalizer(
    private val urlSanitizer: UrlSanitizer = UrlSanitizer(),
) {
    /**
     * The sanitized URL, with https:// in front when it has no scheme ("host:port" has none).
     */
    fun normalize(url: String): String {
        val sanitized = urlSanitizer.sanitize(url)
        return if (sanitized.isEmpty() || SCHEME.containsMatchIn(sanitized)) sanitized else "https://$sanitized"
    }

    private companion object {
        val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:(?!\\d)")
    }
}
