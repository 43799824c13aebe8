/*
 * Drives a mobile sign-in screen by keeping a MobileAuthModel value that follows the shared OIDC
 * state and also shows a sign-in started by the user. Subclasses supply authenticate(). A click
 * sets SigningIn, runs authenticate() on the io dispatcher, then switches to the component scope's
 * context to publish the result. On success the SignedIn model stays for one second before
 * navigateToDomain runs. The OIDC collector and the click path both write mutableModel, so
 * whichever writes last decides what the UI shows.
 */
package application.presentation.main.account

import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shared.oidc.AuthResult
import shared.oidc.OidcState
import kotlin.time.Duration.Companion.seconds

abstract class AbstractMobileAuthComponent(
    private val context: AppComponentContext,
    private val navigateToDomain: () -> Unit
):
    MobileAuthComponent,
    AppComponentContext by context
{


    // Runs on the io dispatcher, off the component scope; the result must be Failure or Success,
    // the only two cases handled after the call.
    protected abstract suspend fun authenticate(): AuthResult

    private val mutableModel = MutableValue<MobileAuthModel>(
        MobileAuthModel.SignedOut()
    )
    override val model: Value<MobileAuthModel>
        get() = mutableModel

    private val scope = componentScope()

    init {
        // Lasts for the component's lifetime; each OIDC state emission overwrites the model, even
        // while SigningIn is shown.
        registerComponentJob(scope) {
            services.oidc.state.collect { state ->
                when(state) {
                    is OidcState.SignedIn -> {
                        mutableModel.value = MobileAuthModel.SignedIn(
                            state.principal
                        )
                    }
                    is OidcState.SignedOut -> {
                        mutableModel.value = MobileAuthModel.SignedOut()
                    }
                }
            }
        }
    }

    override fun signInButtonClicked() {
        mutableModel.value = MobileAuthModel.SigningIn
        // This new scope is not a child of the component scope, so authentication does not run
        // under its Job.
        CoroutineScope(dispatchers.io).launch {
            val result = authenticate()
            when(result) {
                is AuthResult.Failure -> withContext(scope.coroutineContext) {
                    mutableModel.value = MobileAuthModel.SignedOut(
                        result.message
                    )
                }
                is AuthResult.Success -> withContext(scope.coroutineContext) {
                    mutableModel.value = MobileAuthModel.SignedIn(
                        result.principal
                    )
                    // Keeps the SignedIn model visible briefly before leaving the screen.
                    delay(1.seconds)
                    navigateToDomain()
                }
            }
        }
    }

}
