/*
 * Keeps a desktop sign-in screen model in step with two streams, the locally enabled targets and
 * the shared OIDC state, each collected in its own job on the component scope. Subclasses supply
 * authenticate. onSignInTargetClicked runs it with a browser opener bound to the chosen target and
 * writes the result back to the model. Cancelling stops that job and returns the model to signed
 * out with a cancelled message. Private extension helpers at the end carry the target list across
 * state changes.
 */
package application.presentation.main.account

import application.core.oidc.LinkTargetOidcBrowserOpener
import application.core.targets.LinkTarget
import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob

import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import shared.oidc.AuthResult
import shared.oidc.OidcBrowserOpener
import shared.oidc.OidcState
import shared.oidc.Principal

/**
 * Shared presentation logic for the desktop authentication screen.
 *
 * The target list is observed from the local targets repository, and the shared OIDC state is
 * mirrored into the screen model.
 */
abstract class AbstractDesktopAuthComponent(
    private val context: AppComponentContext,
    private val navigateToDomain: () -> Unit,
) : AppComponentContext by context, DesktopAuthComponent {

    /**
     * The model stays Loading until the targets flow first emits. OIDC updates that arrive while
     * it is Loading leave it unchanged.
     */
    private val mutableModel = MutableValue<DesktopAuthModel>(DesktopAuthModel.Loading)
    override val model: Value<DesktopAuthModel> = mutableModel

    private val scope = componentScope()
    /**
     * Holds the most recent sign-in job so that onCancelSigningInButtonClicked can cancel it.
     */
    private var authJob: Job? = null

    /**
     * Runs on the io dispatcher. It returns Failure with a message or Success with a principal,
     * and both are mapped into the model on the main dispatcher.
     */
    protected abstract suspend fun authenticate(
        browserOpener: OidcBrowserOpener,
    ): AuthResult

    init {
        registerComponentJob(scope = scope) {
            services.targetsRepository.fetchLocalEnabled().collect { targets ->
                mutableModel.value = when (val model = mutableModel.value) {
                    // The first target list turns Loading into SignedOut. Later lists replace only
                    // the targets and keep the current state and its other fields.
                    DesktopAuthModel.Loading -> DesktopAuthModel.Loaded.SignedOut(targets = targets)
                    is DesktopAuthModel.Loaded.SignedOut -> model.copy(targets = targets)
                    is DesktopAuthModel.Loaded.SigningIn -> model.copy(targets = targets)
                    is DesktopAuthModel.Loaded.SignedIn -> model.copy(targets = targets)
                }
            }
        }

        registerComponentJob(scope = scope) {
            // An OIDC SignedIn moves SignedOut or SigningIn to SignedIn. An OIDC SignedOut moves
            // SignedIn or SigningIn to SignedOut. Other combinations keep the model as it is.
            services.oidc.state.collect { oidcState ->
                mutableModel.value = when (oidcState) {
                    is OidcState.SignedIn -> when (val model = mutableModel.value) {
                        DesktopAuthModel.Loading -> model
                        is DesktopAuthModel.Loaded.SignedIn -> model
                        is DesktopAuthModel.Loaded.SignedOut -> model.toSignedIn(oidcState.principal)
                        is DesktopAuthModel.Loaded.SigningIn -> model.toSignedIn(oidcState.principal)
                    }
                    is OidcState.SignedOut -> when (val model = mutableModel.value) {
                        DesktopAuthModel.Loading -> model
                        is DesktopAuthModel.Loaded.SignedIn -> model.toSignedOut()
                        is DesktopAuthModel.Loaded.SignedOut -> model
                        is DesktopAuthModel.Loaded.SigningIn -> model.toSignedOut()
                    }
                }
            }
        }
    }

    override fun onSignInTargetClicked(target: LinkTarget) {
        authJob = scope.launch {
            val currentModel = mutableModel.value
            // If this runs while the model is still Loading, require throws inside the launched
            // coroutine and sign-in does not start.
            require(currentModel is DesktopAuthModel.Loaded)
            // currentModel is a snapshot taken before authentication. The result below is built
            // from its targets, so a target update that arrives during sign-in is replaced by this
            // older list.
            mutableModel.value = DesktopAuthModel.Loaded.SigningIn(targets = currentModel.targets)

            // Authentication runs on the io dispatcher. Its result is written back to the model on
            // the main dispatcher. Both run inside this job, so cancel stops them.
            launch(dispatchers.io) {
                val authResult = authenticate(
                    browserOpener = LinkTargetOidcBrowserOpener(
                        linkTarget = target,
                        urlOpenerFactory = services.urlOpenerFactory,
                    ),
                )
                launch(dispatchers.main) {
                    when (authResult) {
                        is AuthResult.Failure -> {
                            mutableModel.value = DesktopAuthModel.Loaded.SignedOut(
                                targets = currentModel.targets,
                                error = authResult.message,
                            )
                        }

                        is AuthResult.Success -> {
                            mutableModel.value = DesktopAuthModel.Loaded.SignedIn(
                                targets = currentModel.targets,
                                principal = authResult.principal,
                            )
                            // The signed-in state stays visible for one second before navigation.
                            // Because this delay runs inside authJob, cancelling during it stops
                            // navigateToDomain.
                            delay(1.seconds)
                            navigateToDomain()
                        }
                    }
                }
            }
        }
    }

    override fun onCancelSigningInButtonClicked() {
        authJob?.cancel()
        // The state change runs in a new coroutine rather than in authJob, so the cancel on the
        // previous line does not stop it.
        scope.launch {
            when (val currentModel = mutableModel.value) {
                is DesktopAuthModel.Loaded.SigningIn -> {
                    mutableModel.value = DesktopAuthModel.Loaded.SignedOut(
                        targets = currentModel.targets,
                        error = services.i18n.strings.cancelled,
                    )
                }

                is DesktopAuthModel.Loaded.SignedIn -> {
                    // signOut also changes the shared OIDC state, which the collector in init maps
                    // to SignedOut. The assignment that follows sets the cancelled message
                    // explicitly.
                    services.oidc.signOut()
                    mutableModel.value = DesktopAuthModel.Loaded.SignedOut(
                        targets = currentModel.targets,
                        error = services.i18n.strings.cancelled,
                    )
                }

                is DesktopAuthModel.Loaded.SignedOut -> {
                    mutableModel.value = currentModel.copy(error = services.i18n.strings.cancelled)
                }

                // Loading is written back unchanged, so no state change happens before the first
                // target list.
                DesktopAuthModel.Loading -> mutableModel.value = currentModel
            }
        }
    }
}

/**
 * Like the other helpers below, this copies only the targets. Any error on the source state is
 * dropped, and the new state takes its other fields from its constructor defaults.
 */
private fun DesktopAuthModel.Loaded.SignedOut.toSignedIn(
    principal: Principal,
): DesktopAuthModel.Loaded.SignedIn {
    return DesktopAuthModel.Loaded.SignedIn(
        targets = targets,
        principal = principal,
    )
}

private fun DesktopAuthModel.Loaded.SigningIn.toSignedIn(
    principal: Principal,
): DesktopAuthModel.Loaded.SignedIn {
    return DesktopAuthModel.Loaded.SignedIn(
        targets = targets,
        principal = principal,
    )
}

private fun DesktopAuthModel.Loaded.SignedIn.toSignedOut(): DesktopAuthModel.Loaded.SignedOut {
    return DesktopAuthModel.Loaded.SignedOut(
        targets = targets,
    )
}

private fun DesktopAuthModel.Loaded.SigningIn.toSignedOut(): DesktopAuthModel.Loaded.SignedOut {
    return DesktopAuthModel.Loaded.SignedOut(
        targets = targets,
    )
}
