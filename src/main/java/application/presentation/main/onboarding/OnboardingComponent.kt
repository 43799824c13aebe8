/*
 * Runs a paged onboarding flow with one page per OnboardingPage entry, starting on the first, and
 * builds each page into an OnboardingPageComponent through childFactory. Pages move forward
 * through nextPage, which on the last page marks onboarding done and calls onFinished. Sign-in and
 * sign-up from a page mark it done without finishing. Every completion path sends the selection
 * back to page zero.
 */
package application.presentation.main.onboarding

import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.pages.ChildPages
import com.arkivanov.decompose.router.pages.Pages
import com.arkivanov.decompose.router.pages.PagesNavigation
import com.arkivanov.decompose.router.pages.childPages
import com.arkivanov.decompose.router.pages.select
import com.arkivanov.decompose.value.Value

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

import kotlin.reflect.KFunction0

class OnboardingComponent(
    context: AppComponentContext,
    private val onFinished: () -> Unit,
    private val navigateToSignIn: () -> Unit,
    private val navigateToSignUp: KFunction0<Unit>,
) : AppComponentContext by context {
    private val scope: CoroutineScope = componentScope()
    private val navigation = PagesNavigation<Config>()

    /**
     * Items follow OnboardingPage.entries declaration order, so the page count equals the entry
     * count, and the Config serializer lets Decompose save and restore the pages state.
     */
    val pages: Value<ChildPages<*, OnboardingPageComponent>> = childPages(
        source = navigation,
        serializer = Config.serializer(),
        initialPages = { Pages(items = OnboardingPage.entries.map(::Config), selectedIndex = 0) },
        childFactory = ::childFactory,
    )

    /**
     * Shared by skip, the final Next and a page's sign-in / sign-up. It stores the flag and returns
     * selection to the first page; skip and Next then finish, sign-in / sign-up open over onboarding.
     */
    internal fun onOnboardingDone(finish: Boolean = true) {
        services.userSettingsRepository.setOnboardingDone(true)
        navigation.select(index = 0)
        if (finish) onFinished()
    }

    fun onPageSelected(index: Int) {
        // Selection is done inside the component scope rather than directly.
        scope.launch { navigation.select(index) }
    }

    private fun nextPage() {
        val current = pages.value
        // With three pages, indexes 0 and 1 select the next page, while index 2, equal to
        // lastIndex, completes onboarding and finishes.
        if (current.selectedIndex < current.items.lastIndex) {
            navigation.select(index = current.selectedIndex + 1)
        } else {
            onOnboardingDone()
        }
    }

    private fun childFactory(config: Config, context: ComponentContext): OnboardingPageComponent =
        OnboardingPageComponent(
            context = context.withAppContext(),
            page = config.page,
            nextPage = ::nextPage,
            navigateToSignIn = navigateToSignIn,
            navigateToSignUp = navigateToSignUp,
            onOnboardingDone = { onOnboardingDone(finish = false) },
        )

    /**
     * Wraps a page so that it can serve as a serializable pages configuration.
     */
    @Serializable
    private data class Config(val page: OnboardingPage)
}
