/*
 * The root component holds a Decompose stack of screens and builds each screen with the shared
 * flows that connect them. App links, internal URLs from the Domain and Help screens, and external
 * URLs are collected by persistent jobs. Each URL is re-emitted as an IncomingUrl and brings up
 * the open-link screen, which also receives that flow. Search results travel through the id flows
 * to the Domain screen. A separate pair of jobs follows the sign-in state, the settings and the
 * permission flags for push notifications.
 */
package application.presentation.main

import application.deeplinks.AppLink
import application.presentation.AppComponentContext
import application.presentation.IncomingUrl
import application.presentation.main.account.AccountComponent
import application.presentation.main.account.SignInComponent
import application.presentation.main.account.SignUpComponent
import application.presentation.main.domain.DomainComponent
import application.presentation.main.help.HelpComponent
import application.presentation.main.onboarding.OnboardingComponent
import application.presentation.main.openlink.OpenLinkMainComponent
import application.presentation.main.search.SearchComponent
import application.presentation.main.settings.SettingsComponent
import application.presentation.util.coroutines.NavFlow
import application.presentation.util.coroutines.NavFlowCollector
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerPersistentComponentJob
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.bringToFront
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.pop
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.serialization.Serializable
import shared.oidc.OidcState

/**
 * The root: creates every screen and joins them. App links and the URLs the system hands to the
 * app come from the caller; each URL, and each one a screen emits, opens the open-link window.
 */
class MainComponent(
    context: AppComponentContext,
    private val appLinkFlow: NavFlowCollector<AppLink.Main>,
    externalUrls: Flow<String> = emptyFlow(),
) : AppComponentContext by context {

    /**
     * Configs are serializable, so the stack can be saved and restored through
     * Config.serializer().
     */
    @Serializable
    sealed interface Config {
        @Serializable
        data object Onboarding : Config

        @Serializable
        data object Domain : Config

        @Serializable
        data object Search : Config

        @Serializable
        data object SignIn : Config

        @Serializable
        data object SignUp : Config

        @Serializable
        data object Account : Config

        @Serializable
        data object Settings : Config

        @Serializable
        data object Help : Config

        @Serializable
        data object OpenLink : Config
    }

    /**
     * Each active stack entry wraps the component that childFactory built for its config.
     */
    sealed class Child {
        class Onboarding(val component: OnboardingComponent) : Child()
        internal class Domain(val component: DomainComponent) : Child()
        class Search(val component: SearchComponent) : Child()
        class SignIn(val component: SignInComponent) : Child()
        class SignUp(val component: SignUpComponent) : Child()
        class Account(val component: AccountComponent) : Child()
        class Settings(val component: SettingsComponent) : Child()
        class Help(val component: HelpComponent) : Child()
        class OpenLink(val component: OpenLinkMainComponent) : Child()
    }

    /**
     * Joins the sign-in state, the push setting, the system permission and whether the user was
     * asked, so one collector can act on all four.
     */
    data class MobilePushNotificationState(
        val oidcState: OidcState,
        val enabled: Boolean,
        val systemEnabled: Boolean,
        val hasAsked: Boolean,
    )

    private val scope = componentScope()
    /**
     * Every screen change goes through this navigation, which drives childStack.
     */
    val navigation = StackNavigation<Config>()
    val oidcState: StateFlow<OidcState> = services.oidc.state

    /**
     * Link, target and rule ids are emitted by Search and collected by Domain.
     */
    private val linkIdFlow = NavFlow<String>()
    private val targetIdFlow = NavFlow<String>()
    private val ruleIdFlow = NavFlow<String>()
    /**
     * Fed by the Domain and Help screens when they want a URL opened.
     */
    private val openLinkUrlFlow = NavFlow<String>()
    /**
     * Carries both internal and external URLs; the open-link screen is handed this flow.
     */
    private val incomingUrlFlow = NavFlow<IncomingUrl>()
    private val systemEnabledFlow = MutableStateFlow(false)
    private val hasAskedFlow = MutableStateFlow(false)

    /**
     * The first stack depends on onboarding: if it is done, the stack comes from the current app
     * link; otherwise it holds Onboarding alone.
     */
    val childStack: Value<ChildStack<*, Child>> = childStack(
        source = navigation,
        serializer = Config.serializer(),
        initialStack = {
            if (services.userSettingsRepository.state.value.onboardingDone) navigationStackForAppLink(appLinkFlow.value)
            else listOf(Config.Onboarding)
        },
        handleBackButton = true,
        childFactory = ::childFactory,
    )

    /**
     * Each job below is registered on the component scope for the component's lifetime.
     */
    init {
        registerPersistentComponentJob(scope) {
            // Each app link that arrives moves the stack.
            appLinkFlow.collect { appLink -> navigateToAppLink(appLink) }
        }
        registerPersistentComponentJob(scope) {
            // Internal and external URLs are tagged by origin and then share one flow.
            merge(openLinkUrlFlow.asFlow().toInternalUrls(), externalUrls.map(IncomingUrl::external))
                .collect(incomingUrlFlow::emit)
        }
        registerPersistentComponentJob(scope) {
            // Each incoming URL brings the open-link screen to the front.
            incomingUrlFlow.collect { incomingUrl -> navigateToOpenLink(incomingUrl.url) }
        }
        // A selected search result is shown in its tab. The ids of the other kinds are cleared first:
        // the Domain replays every id it holds when it starts again, so an older one would win.
        registerPersistentComponentJob(scope) {
            val idFlows = listOf(linkIdFlow, targetIdFlow, ruleIdFlow)
            // Each id flow is mapped to itself, so the collector knows which kind of id was
            // selected.
            idFlows.map { flow -> flow.asFlow().map { flow } }.merge().collect { selected ->
                idFlows.filter { it !== selected }.forEach { it.clear() }
                onNavigateToDomain()
            }
        }
        registerPersistentComponentJob(scope) {
            // coroutineScope keeps this job suspended until the work started inside it has ended.
            coroutineScope {
                observePushNotificationPermission(
                    mainComponent = this@MainComponent,
                    enabledFlow = MobilePushNotificationFlow(services.userSettingsRepository.state),
                    systemEnabledFlow = systemEnabledFlow,
                    hasAskedFlow = hasAskedFlow,
                    pushNotifications = services.pushNotificationHandler,
                    notifications = services.notifications,
                    strings = services.i18n.strings,
                )
            }
        }
        registerPersistentComponentJob(scope) {
            // combine emits only after all four sources have a value, and again whenever any of
            // them changes.
            combine(
                oidcState,
                MobilePushNotificationFlow(services.userSettingsRepository.state),
                systemEnabledFlow,
                hasAskedFlow,
                ::MobilePushNotificationState,
            ).collect(
                PushNotificationPermissionCollector(
                    notifications = services.notifications,
                    strings = services.i18n.strings,
                    coroutineScope = scope,
                    pushNotifications = services.pushNotificationHandler,
                    hasAskedFlow = hasAskedFlow,
                )
            )
        }
    }

    /**
     * A search link puts Search above Domain, so going back lands on Domain. A domain link, or
     * none, gives Domain alone.
     */
    fun navigationStackForAppLink(appLink: AppLink.Main?): List<Config> = when (appLink) {
        is AppLink.Main.Search -> listOf(Config.Domain, Config.Search)
        is AppLink.Main.Domain, null -> listOf(Config.Domain)
    }

    fun onNavigateToDomain() {
        // Decompose's bringToFront removes any config of the same class and pushes this one, so
        // each screen appears at most once; the same holds for the handlers below.
        navigation.bringToFront(Config.Domain)
    }

    fun onNavigateToSignIn() {
        navigation.bringToFront(Config.SignIn)
    }

    fun onNavigateToSignUp() {
        navigation.bringToFront(Config.SignUp)
    }

    /**
     * Does the same as onNavigateToSignIn.
     */
    fun onSignInTopBarMenuClicked() {
        navigation.bringToFront(Config.SignIn)
    }

    fun onAccountTopBarMenuClicked() {
        navigation.bringToFront(Config.Account)
    }

    fun onHelpTopBarMenuClicked() {
        navigation.bringToFront(Config.Help)
    }

    fun onSearchTopBarMenuClicked() {
        navigation.bringToFront(Config.Search)
    }

    fun onSettingsTopBarMenuClicked() {
        navigation.bringToFront(Config.Settings)
    }

    /**
     * Called by Decompose for each config as it enters the stack; each child gets a context that
     * carries the app services.
     */
    private fun childFactory(config: Config, componentContext: ComponentContext): Child {
        val context = componentContext.withAppContext()
        return when (config) {
            // Onboarding's exits lead to Domain, SignIn or SignUp.
            Config.Onboarding -> Child.Onboarding(
                OnboardingComponent(context, navigateToDomainAction(), navigateToSignInAction(), ::onNavigateToSignUp)
            )
            Config.Domain -> Child.Domain(
                DomainComponent(
                    context = context,
                    linkIdCollector = linkIdFlow,
                    targetIdCollector = targetIdFlow,
                    ruleIdCollector = ruleIdFlow,
                    openLinkUrlEmitter = openLinkUrlFlow,
                    navigateToSearch = searchTopBarMenuAction(),
                    navigateToSignIn = navigateToSignInAction(),
                    navigateToSignUp = navigateToSignUpAction(),
                    navigateToAccount = accountTopBarMenuAction(),
                    navigateToSettings = settingsTopBarMenuAction(),
                    navigateToHelp = helpTopBarMenuAction(),
                    appLinkFlow = appLinkFlow.filterIsInstance(AppLink.Main.Domain::class),
                )
            )
            Config.Search -> Child.Search(
                SearchComponent(
                    context = context,
                    navigateToLink = linkIdFlow,
                    navigateToTarget = targetIdFlow,
                    navigateToRule = ruleIdFlow,
                    appLinkFlow = appLinkFlow.filterIsInstance(AppLink.Main.Search::class),
                )
            )
            Config.SignIn -> Child.SignIn(SignInComponent(context, navigateToDomainAction()))
            Config.SignUp -> Child.SignUp(SignUpComponent(context, navigateToDomainAction()))
            Config.Account -> Child.Account(AccountComponent(context, navigateToSignInAction()))
            Config.Settings -> Child.Settings(SettingsComponent(context, navigateToDomainAction()))
            // The tutorial action resets tutorialDone before bringing Domain forward.
            Config.Help -> Child.Help(
                HelpComponent(
                    context = context,
                    openLinkUrlEmitter = openLinkUrlFlow,
                    navigateToOnboarding = { navigation.bringToFront(Config.Onboarding) },
                    navigateToTutorial = {
                        services.userSettingsRepository.tutorialDone = false
                        onNavigateToDomain()
                    },
                )
            )
            // Leaving pops the open-link screen, returning to the screen below it.
            Config.OpenLink -> Child.OpenLink(
                OpenLinkMainComponent(context, onLeaveOpenLinkWindow = { navigation.pop() }, incomingUrlFlow.asFlow())
            )
        }
    }
}
