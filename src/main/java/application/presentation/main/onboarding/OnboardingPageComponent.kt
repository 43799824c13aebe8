/*
 * Backs one onboarding page by turning the locally enabled targets into a model and button clicks
 * into the navigation callbacks passed in. Collecting the targets starts at construction in the
 * component's scope. Sign-in and sign-up both mark onboarding done before navigating.
 */
package application.presentation.main.onboarding

import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob

import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import shared.oidc.OidcState

import kotlin.reflect.KFunction0

class OnboardingPageComponent(
    context: AppComponentContext,
    val page: OnboardingPage,
    private val nextPage: () -> Unit,
    private val navigateToSignIn: () -> Unit,
    private val navigateToSignUp: KFunction0<Unit>,
    private val onOnboardingDone: () -> Unit,
) : AppComponentContext by context {

    private val scope: CoroutineScope = componentScope()

    /**
     * Stays Loading until the first emission; later emissions only replace the target list and
     * keep the rest of Loaded.
     */
    private val mutableModel = MutableValue<OnboardingModel>(OnboardingModel.Loading)
    val model: Value<OnboardingModel> = mutableModel

    /**
     * Exposed directly from the OIDC service rather than copied into the model.
     */
    val oidcState: StateFlow<OidcState> = services.oidc.state

    init {
        registerComponentJob(scope) {
            services.targetsRepository.fetchLocalEnabled()
                // Only targets with an icon, one per distinct icon
                .map { it.filter { it.iconHash != null }.distinctBy { it.iconHash } }
                .collect {
                    mutableModel.value = when (val value = model.value) {
                        OnboardingModel.Loading -> OnboardingModel.Loaded(it)
                        is OnboardingModel.Loaded -> value.copy(targetsDistinctByIcon = it)
                    }
                }
        }
    }

    fun onNextPageClicked() {
        // Callbacks are launched in the component scope instead of being called directly.
        scope.launch {
            nextPage()
        }
    }

    fun onSignInClicked() {
        scope.launch {
            // Marks onboarding done before navigating; sign-up below keeps the same order.
            onOnboardingDone()
            navigateToSignIn()
        }
    }

    fun onSignUpClicked() {
        scope.launch {
            onOnboardingDone()
            navigateToSignUp()
        }
    }
}
