/*
 * Hosts a domain screen as a Decompose child stack of three tabs (links, targets, rules), keyed by
 * a serializable Config. The starting stack and each later app link pass through
 * navigationStackForAppLink, which replaces the whole stack. Id collectors, tab clicks and the
 * navigateTo overrides instead move the matching tab to the top without duplicating it. A
 * background job turns the repository's incoming link count into the model, which starts as
 * Loading. Top-bar clicks call the callbacks supplied by the caller, and each child component gets
 * the shared collectors plus appLinkFlow passed through filterIsInstance with its own AppLink
 * subtype.
 */
package application.presentation.main.domain

import application.deeplinks.AppLink
import application.presentation.AppComponentContext
import application.presentation.main.domain.links.LinksComponent
import application.presentation.main.domain.rules.RulesComponent
import application.presentation.main.domain.targets.TargetsComponent
import application.presentation.main.domain.tutorial.TutorialComponent
import application.presentation.util.coroutines.NavFlowCollector
import application.presentation.util.coroutines.NavFlowEmitter
import application.presentation.util.decompose.registerComponentJob
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.navigate
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import shared.oidc.OidcState

/**
 * Extends TutorialComponent and overrides its navigateToLinks, navigateToTargets and
 * navigateToRules.
 */
internal class DomainComponent(
    context: AppComponentContext,
    private val linkIdCollector: NavFlowCollector<String>,
    private val targetIdCollector: NavFlowCollector<String>,
    private val ruleIdCollector: NavFlowCollector<String>,
    private val openLinkUrlEmitter: NavFlowEmitter<String>,
    private val navigateToSearch: () -> Unit,
    private val navigateToSignIn: () -> Unit,
    private val navigateToSignUp: () -> Unit,
    private val navigateToAccount: () -> Unit,
    private val navigateToSettings: () -> Unit,
    private val navigateToHelp: () -> Unit,
    private val appLinkFlow: NavFlowCollector<AppLink.Main.Domain>
) : TutorialComponent(context) {

    /**
     * The only navigation source for childStack, so every tab change in this class goes through
     * it.
     */
    private val navigation = StackNavigation<Config>()
    /**
     * Holds Loading until the first link count arrives from the job in init.
     */
    private val mutableModel = MutableValue<DomainModel>(DomainModel.Loading)

    val model: Value<DomainModel> = mutableModel
    val oidcState: StateFlow<OidcState> = services.oidc.state
    /**
     * initialStack reads appLinkFlow.value once, when no saved stack exists, so a pending Rules
     * link at creation gives [Rules]. handleBackButton lets back presses pop tabs.
     */
    val childStack: Value<ChildStack<*, Child>> = childStack(
        source = navigation,
        serializer = Config.serializer(),
        initialStack = { navigationStackForAppLink(appLinkFlow.value) },
        childFactory = ::childFactory,
        handleBackButton = true
    )

    init {
        registerComponentJob(scope) {
            // Each app link rebuilds the stack as a single entry, dropping back history. For
            // example, [Links, Rules] plus a Targets link becomes [Targets].
            appLinkFlow.collect { appLink ->
                navigation.navigate { navigationStackForAppLink(appLink) }
            }
        }
        registerComponentJob(scope) {
            linkIdCollector.collect {
                // The emitted id is not read here; the same collector is handed to LinksComponent.
                // Removing any Links entry before appending it keeps one copy and puts it on top.
                // For example, [Links, Targets, Rules] becomes [Targets, Rules, Links].
                navigation.navigate(transformer = { stack ->
                    val without = stack.filterNot { it::class == Config.Links::class }
                    without + Config.Links
                }, onComplete = { _: List<Config>, _: List<Config> -> })
            }
        }
        registerComponentJob(scope) {
            // Same move-to-top rule as for links, so [Targets, Links] becomes [Links, Targets].
            targetIdCollector.collect {
                navigation.navigate(transformer = { stack ->
                    val without = stack.filterNot { it::class == Config.Targets::class }
                    without + Config.Targets
                }, onComplete = { _: List<Config>, _: List<Config> -> })
            }
        }
        registerComponentJob(scope) {
            // Same move-to-top rule, applied to the rules tab.
            ruleIdCollector.collect {
                navigation.navigate(transformer = { stack ->
                    val without = stack.filterNot { it::class == Config.Rules::class }
                    without + Config.Rules
                }, onComplete = { _: List<Config>, _: List<Config> -> })
            }
        }
        registerComponentJob(scope) {
            // Every emitted count replaces the model with Loaded. The write is switched to
            // dispatchers.main because the MutableValue backs UI state.
            services.linksRepository.countIncoming().collect { linkCount ->
                withContext(dispatchers.main) {
                    mutableModel.value = DomainModel.Loaded(linkCount)
                }
            }
        }
    }

    /**
     * Top-bar handlers only forward to the caller's callbacks, run inside a coroutine on scope.
     */
    fun onSearchTopBarButtonClicked() {
        scope.launch { navigateToSearch() }
    }

    fun onSignInTopBarButtonClicked() {
        scope.launch { navigateToSignIn() }
    }

    fun onAccountTopBarButtonClicked() {
        scope.launch { navigateToAccount() }
    }

    fun onSettingsTopBarButtonClicked() {
        scope.launch { navigateToSettings() }
    }

    fun onHelpTopBarButtonClicked() {
        scope.launch { navigateToHelp() }
    }

    /**
     * Tab clicks reuse the move-to-top navigation used by the id collectors.
     */
    fun onLinksTabClicked() {
        scope.launch { navigateToLinks() }
    }

    fun onTargetsTabClicked() {
        scope.launch { navigateToTargets() }
    }

    fun onRulesTabClicked() {
        scope.launch { navigateToRules() }
    }

    /**
     * When Links is already on top, the stack comes out unchanged. For example, [Targets, Links]
     * stays [Targets, Links].
     */
    override fun navigateToLinks() {
        navigation.navigate(transformer = { stack ->
            val without = stack.filterNot { it::class == Config.Links::class }
            without + Config.Links
        }, onComplete = { _: List<Config>, _: List<Config> -> })
    }

    override fun navigateToTargets() {
        navigation.navigate(transformer = { stack ->
            val without = stack.filterNot { it::class == Config.Targets::class }
            without + Config.Targets
        }, onComplete = { _: List<Config>, _: List<Config> -> })
    }

    override fun navigateToRules() {
        navigation.navigate(transformer = { stack ->
            val without = stack.filterNot { it::class == Config.Rules::class }
            without + Config.Rules
        }, onComplete = { _: List<Config>, _: List<Config> -> })
    }

    /**
     * Builds each child with context.withAppContext(). Children get collectors and callbacks from
     * this component rather than creating their own.
     */
    private fun childFactory(config: Config, context: ComponentContext): Child {
        return when (config) {
            is Config.Links -> Child.Links(
                component = LinksComponent(
                    componentContext = context.withAppContext(),
                    navigateToSignIn = navigateToSignIn,
                    navigateToSignUp = navigateToSignUp,
                    linkIdCollector = linkIdCollector,
                    openLinkUrlEmitter = openLinkUrlEmitter,
                    appLinkFlow = appLinkFlow.filterIsInstance(AppLink.Main.Domain.Links::class)
                )
            )

            is Config.Targets -> Child.Targets(
                component = TargetsComponent(
                    componentContext = context.withAppContext(),
                    targetIdCollector = targetIdCollector,
                    appLinkFlow = appLinkFlow.filterIsInstance(AppLink.Main.Domain.Targets::class)
                )
            )

            is Config.Rules -> Child.Rules(
                component = RulesComponent(
                    componentContext = context.withAppContext(),
                    ruleIdCollector = ruleIdCollector,
                    appLinkFlow = appLinkFlow.filterIsInstance(AppLink.Main.Domain.Rules::class)
                )
            )
        }
    }

    /**
     * A null value, meaning no link has arrived yet, falls to the else branch and yields [Links].
     */
    private fun navigationStackForAppLink(appLink: AppLink.Main.Domain?): List<Config> {
        return when (appLink) {
            is AppLink.Main.Domain.Links -> listOf(Config.Links)
            is AppLink.Main.Domain.Targets -> listOf(Config.Targets)
            is AppLink.Main.Domain.Rules -> listOf(Config.Rules)
            // Any other domain link opens the links tab
            else -> listOf(Config.Links)
        }
    }

    /**
     * Wraps each tab's component so the UI can match on the active child's type.
     */
    sealed interface Child {
        class Links(val component: LinksComponent) : Child
        class Targets(val component: TargetsComponent) : Child
        class Rules(val component: RulesComponent) : Child
    }

    /**
     * Serializable so childStack can save and restore the stack. Data objects compare by identity,
     * so each tab has exactly one Config value.
     */
    @Serializable
    private sealed interface Config {
        @Serializable
        data object Links : Config

        @Serializable
        data object Targets : Config

        @Serializable
        data object Rules : Config
    }
}
