/*
 * Backs the account screen by copying each AccountState from the account service into a Decompose
 * value, which reads SignedOut until the first emission arrives. Sign-out runs in the component
 * scope, and navigation to sign-in happens only after services.oidc.signOut() returns.
 */
package application.presentation.main.account

import application.core.account.AccountState
import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.launch

class AccountComponent(
    private val context: AppComponentContext,
    private val navigateToSignIn: () -> Unit
): AppComponentContext by context {

    private val mutableModel = MutableValue<AccountState>(
        AccountState.SignedOut
    )
    val model: Value<AccountState>
        get() = mutableModel

    private val scope = componentScope()

    init {
        registerComponentJob(scope) {
            services.account.state.collect { state ->
                mutableModel.value = state
            }
        }
    }

    fun signOutButtonClicked() {
        // If the component scope is cancelled before signOut() finishes, navigateToSignIn is not
        // reached.
        scope.launch {
            services.oidc.signOut()
            navigateToSignIn()
        }
    }

}
