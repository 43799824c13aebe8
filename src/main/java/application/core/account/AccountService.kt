/*
 * Turns the OIDC sign-in state into the app's account state: signed in carries the principal,
 * signed out carries nothing.
 */
package application.core.account

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import shared.oidc.OidcClient
import shared.oidc.OidcState
import shared.oidc.Principal

sealed interface AccountState {
    data object SignedOut : AccountState
    data class SignedIn(val principal: Principal) : AccountState
}

/**
 * The account follows the OIDC sign-in state.
 */
class AccountService(oidc: OidcClient) {
    /**
     * Maps each emitted OIDC state to the matching account state for every collector.
     */
    val state: Flow<AccountState> = oidc.state.map { oidcState ->
        when (oidcState) {
            is OidcState.SignedIn -> AccountState.SignedIn(oidcState.principal)
            OidcState.SignedOut -> AccountState.SignedOut
        }
    }
}
