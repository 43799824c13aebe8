/*
 * Fetches a page's title and follows redirects to a final URL. Both use one shared HTTP client and
 * fall back to an empty or unchanged result when a request throws.
 */
package application.core.url

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

data class UrlMetaInfo(val title: String?) {
    companion object {
        val EMPTY = UrlMetaInfo(title = null)
    }
}

/**
 * Redirects are followed, so a response's URI is the final one; connecting gives up after 5
 * seconds.
 */
internal val httpClient: HttpClient = HttpClient.newBuilder()
    .followRedirects(HttpClient.Redirect.NORMAL)
    .connectTimeout(Duration.ofSeconds(5))
    .build()

/**
 * Blocks the calling thread for up to 10 seconds per request.
 */
internal fun httpGet(url: String): HttpResponse<String> = httpClient.send(
    HttpRequest.newBuilder(URI(url)).timeout(Duration.ofSeconds(10)).GET().build(),
    HttpResponse.BodyHandlers.ofString(),
)

class UrlMetaInfoFetcher {
    /**
     * The page's title; [UrlMetaInfo.EMPTY] when the page cannot be had.
     */
    fun fetch(url: String): UrlMetaInfo = try {
        // Example: "<title lang=x>\n Hi \n</title>" gives "Hi". The lazy group stops at the first
        // </title>, and a page without a title tag gives a null title.
        val title = TITLE.find(httpGet(url).body())?.groupValues?.get(1)?.trim()
        UrlMetaInfo(title = title)
    } catch (e: Exception) {
        UrlMetaInfo.EMPTY
    }

    private companion object {
        val TITLE = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    }
}

class UrlRedirectionResolver {
    /**
     * Where the HTTP redirects of [url] end; [url] itself when it cannot be fetched.
     */
    fun resolveRedirection(url: String): String = try {
        // The URI of the final response after the redirects have been followed.
        httpGet(url).uri().toString()
    } catch (e: Exception) {
        url
    }
}
