/*
 * Hosts the help section: a Decompose child stack of four screens (Home, About, Platform,
 * Troubleshoot), driven by a private StackNavigation. Click handlers either move a screen to the
 * top of that stack, send a website URL through openLinkUrlEmitter, or call the onboarding and
 * tutorial callbacks supplied by the parent. Every handler runs its work in a coroutine launched
 * on componentScope. Services are reached through the delegated AppComponentContext.
 */
package application.presentation.main.help

import application.core.notifications.Toast
import application.presentation.AppComponentContext
import application.presentation.util.coroutines.NavFlowEmitter
import application.presentation.util.decompose.componentScope
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.bringToFront
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.pop
import com.arkivanov.decompose.value.Value
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import shared.system.os.currentOS

class HelpComponent(
    private val context: AppComponentContext,
    private val openLinkUrlEmitter: NavFlowEmitter<String>,
    private val navigateToOnboarding: () -> Unit,
    private val navigateToTutorial: () -> Unit,
) : AppComponentContext by context {

    /**
     * Home and Platform keep their component private, while About and Troubleshoot expose theirs
     * as component.
     */
    sealed interface Child {
        class Home(private val component: HelpHomeComponent) : Child
        class About(val component: HelpAboutComponent) : Child
        class Platform(private val component: HelpPlatformComponent) : Child
        class Troubleshoot(val component: HelpTroubleshootComponent) : Child
    }

    /**
     * Config.serializer() is passed to childStack so the stack can be saved and restored. Each
     * config is a data object, so two requests for the same screen compare equal.
     */
    @Serializable
    sealed interface Config {
        @Serializable
        data object Home : Config

        @Serializable
        data object About : Config

        @Serializable
        data object Platform : Config

        @Serializable
        data object Troubleshoot : Config
    }

    private val scope = componentScope()
    private val navigation = StackNavigation<Config>()
    val platformName = services.platform.name
    val installationIdentifier = services.applicationDirectories.installationIdentifier
    /**
     * The stack starts as just Home. Only About and Troubleshoot receive withAppContext() and the
     * shared link emitter, so links opened from those screens leave through the same emitter as
     * this component's own link handlers.
     */
    val childStack: Value<ChildStack<*, Child>> = childStack(
        source = navigation,
        serializer = Config.serializer(),
        initialStack = { listOf(Config.Home) },
        handleBackButton = true,
    ) { config, context ->
        when (config) {
            is Config.Home -> Child.Home(HelpHomeComponent(context))
            is Config.About -> Child.About(HelpAboutComponent(context.withAppContext(), openLinkUrlEmitter))
            is Config.Platform -> Child.Platform(HelpPlatformComponent(context))
            is Config.Troubleshoot -> Child.Troubleshoot(HelpTroubleshootComponent(context.withAppContext(), openLinkUrlEmitter))
        }
    }

    fun navigateBack() {
        scope.launch { navigation.pop() }
    }

    fun onAboutClicked() {
        scope.launch {
            // bringToFront moves an existing About entry to the top instead of adding a second
            // one. For example, [Home, About, Platform] becomes [Home, Platform, About].
            navigation.bringToFront(Config.About)
        }
    }

    fun onHelpCenterClicked() {
        scope.launch {
            openLinkUrlEmitter.emit(services.i18n.strings.websiteUrls.helpCenter)
        }
    }

    fun onContactUsClicked() {
        scope.launch {
            openLinkUrlEmitter.emit(services.i18n.strings.websiteUrls.contact)
        }
    }

    fun onPrivacyPolicyClicked() {
        scope.launch {
            openLinkUrlEmitter.emit(services.i18n.strings.websiteUrls.privacyPolicy)
        }
    }

    fun onTermsAndConditionsClicked() {
        scope.launch {
            openLinkUrlEmitter.emit(services.i18n.strings.websiteUrls.termsAndConditions)
        }
    }

    fun onOnboardingClicked() {
        scope.launch {
            navigateToOnboarding()
        }
    }

    fun onTutorialClicked() {
        scope.launch {
            navigateToTutorial()
        }
    }

    fun onVersionClicked(version: String) {
        scope.launch {
            services.platform.copyToClipboard(version)
            // The toast appears on every OS except Android and shows the copied text under the
            // localized label.
            if (currentOS.isNotAndroid()) services.notifications.toast(Toast("${services.i18n.strings.copiedToClipboard}\n$version"))
            // The update check runs after the copy whether or not a toast was shown.
            services.inAppUpdates.triggerUpdateCheck()
        }
    }

    fun onInstallationIdentifierClicked() {
        scope.launch {
            // This works like onVersionClicked but starts no update check.
            services.platform.copyToClipboard(installationIdentifier)
            if (currentOS.isNotAndroid()) services.notifications.toast(Toast("${services.i18n.strings.copiedToClipboard}\n$installationIdentifier"))
        }
    }

    fun onPlatformClicked() {
        scope.launch {
            navigation.bringToFront(Config.Platform)
        }
    }

    fun onTroubleshootClicked() {
        scope.launch {
            navigation.bringToFront(Config.Troubleshoot)
        }
    }
}
