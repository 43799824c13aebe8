/*
 * Tags a URL as internal or external; the companion functions build each case.
 */
package application.presentation

sealed interface IncomingUrl {

    val url: String

    companion object {
        fun internal(url: String) = Internal(url)
        fun external(url: String) = External(url)
    }

    data class Internal(override val url: String) : IncomingUrl
    data class External(override val url: String) : IncomingUrl
}
