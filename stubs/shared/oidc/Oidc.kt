// Stand-in for the OIDC provider and its client library (a sign-in service): no real identity
// provider is reached. It opens the page through the opener it is given and signs in a user named
// by a setting.
package shared.oidc

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class Principal(val name: String)

sealed interface OidcState {
    data class SignedIn(val principal: Principal) : OidcState
    data object SignedOut : OidcState
}

sealed interface AuthResult {
    data class Success(val principal: Principal) : AuthResult
    data class Failure(val message: String) : AuthResult
}

fun interface OidcBrowserOpener {
    fun openBrowser(url: String)
}

/**
 * Settings: `oidc.url` (the provider's pages, default on localhost) and `oidc.user`.
 */
class OidcClient(
    private val providerUrl: String = System.getProperty("oidc.url", "http://localhost:8080/oidc"),
    private val userName: String = System.getProperty("oidc.user", "user"),
) {
    private val mutableState = MutableStateFlow<OidcState>(OidcState.SignedOut)
    val state: StateFlow<OidcState> = mutableState

    suspend fun signIn(browserOpener: OidcBrowserOpener?): AuthResult = authenticate(browserOpener, "$providerUrl/sign-in")

    suspend fun signUp(browserOpener: OidcBrowserOpener?): AuthResult = authenticate(browserOpener, "$providerUrl/sign-up")

    suspend fun signOut() {
        mutableState.value = OidcState.SignedOut
    }

    private fun authenticate(browserOpener: OidcBrowserOpener?, pageUrl: String): AuthResult = try {
        browserOpener?.openBrowser(pageUrl)
        val principal = Principal(userName)
        mutableState.value = OidcState.SignedIn(principal)
        AuthResult.Success(principal)
    } catch (e: Exception) {
        AuthResult.Failure(e.message ?: e.toString())
    }
}
