/*
 * Tests the help screen and its troubleshoot child. help() opens help from the top bar and returns
 * its component. Website actions are checked through the open-link window that appears on top of
 * the main stack, with a url built from site plus a path. Clipboard, toasts, browsed directories,
 * system notifications and update checks are read from fakes on the test app.
 */
package application.main

import application.appTest
import application.core.notifications.NotificationAction
import application.core.notifications.SystemNotification
import application.core.notifications.Toast
import application.presentation.main.MainComponent
import application.presentation.main.MainComponent.Child
import application.presentation.main.MainComponent.Config
import application.presentation.main.help.HelpComponent
import application.presentation.main.help.HelpTroubleshootComponent
import application.presentation.openlink.OpenLinkModel
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class HelpTest {
    /**
     * The base of every website url the help actions open.
     */
    private val site = "http://localhost:8080"

    private fun MainComponent.help(): HelpComponent {
        onHelpTopBarMenuClicked()
        return assertIs<Child.Help>(childStack.value.active.instance).component
    }

    /** The open-link window is on top and shows [url]. */
    private fun MainComponent.assertOpenLink(url: String) {
        // Throws unless the window is the active main child and its model has loaded.
        val window = assertIs<Child.OpenLink>(childStack.value.active.instance).component
        assertEquals(url, assertIs<OpenLinkModel.Loaded>(window.model.value).url)
    }

    @Test
    fun `help child screens and back`() = appTest { app ->
        val help = app.main().help()
        fun stack() = help.childStack.value.items.map { it.configuration }
        // The second About click moves the existing entry to the top instead of adding another.
        // The stack therefore ends Home, Platform, Troubleshoot, About.
        help.onAboutClicked()
        help.onPlatformClicked()
        help.onTroubleshootClicked()
        help.onAboutClicked()
        assertEquals(listOf(HelpComponent.Config.Home, HelpComponent.Config.Platform, HelpComponent.Config.Troubleshoot, HelpComponent.Config.About), stack())
        // navigateBack pops About and leaves Troubleshoot active.
        help.navigateBack()
        assertEquals(HelpComponent.Config.Troubleshoot, stack().last())
        assertIs<HelpComponent.Child.Troubleshoot>(help.childStack.value.active.instance)
    }

    @Test
    fun `website links open the window, onboarding comes to front`() = appTest { app ->
        val main = app.main()
        val help = main.help()
        // Each bound click handler is paired with its path, and the loop checks the window after
        // every click, so each handler must show its own url.
        val links = mapOf(
            help::onHelpCenterClicked to "/help",
            help::onContactUsClicked to "/contact",
            help::onPrivacyPolicyClicked to "/privacy",
            help::onTermsAndConditionsClicked to "/terms",
        )
        for ((click, path) in links) {
            click()
            main.assertOpenLink(site + path)
        }
        // Onboarding is brought to the front of the main stack.
        help.onOnboardingClicked()
        assertEquals(Config.Onboarding, main.childStack.value.active.configuration)
    }

    @Test
    fun `version and installation id are copied with a toast, the version checks for updates`() = appTest { app ->
        val help = app.main().help()
        // Both values reach the clipboard in order, each with a copy toast. Over both clicks the
        // update checker runs once.
        help.onVersionClicked("1.2.3")
        help.onInstallationIdentifierClicked()
        val id = help.installationIdentifier
        assertEquals(listOf("1.2.3", id), app.platform.clipboard)
        assertEquals(listOf(Toast("Copied to clipboard\n1.2.3"), Toast("Copied to clipboard\n$id")), app.toasts)
        assertEquals(1, app.updates.checks)
    }

    @Test
    fun `troubleshoot opens directories, links and system notifications`() = appTest { app ->
        val main = app.main()
        val help = main.help()
        help.onTroubleshootClicked()
        val troubleshoot = assertIs<HelpComponent.Child.Troubleshoot>(help.childStack.value.active.instance).component
        with(troubleshoot) {
            // Each click hands its directory to the platform browser in call order. The install
            // directory comes from the component itself, the others from applicationDirectories.
            onOpenInstallDirClicked()
            onOpenDataDirClicked()
            onOpenConfigurationDirClicked()
            onOpenLogDirClicked()
            onOpenCacheDirClicked()
            onOpenTemporaryDirClicked()
        }
        val dirs = app.core.applicationDirectories
        assertEquals(
            listOf(
                troubleshoot.localInstallationDirectory, dirs.dataDirectory, dirs.configurationDirectory,
                dirs.logDirectory, dirs.cacheDirectory, dirs.temporaryDirectory,
            ),
            app.platform.browsed,
        )

        troubleshoot.onSimulateSystemNotificationClicked()
        troubleshoot.onSimulateSystemNotificationActionClicked()
        // Two notifications are sent, the first plain and the second with an action; the
        // destructuring throws if fewer than two arrive.
        val (plain, withAction) = app.systemNotifications
        assertEquals(SystemNotification("This is a system notification"), plain)
        val action: NotificationAction = withAction.action!!
        assertEquals("OPEN", action.label)
        // No toast appears before activation, and calling the action's onActivate shows exactly
        // one.
        assertTrue(app.toasts.isEmpty())
        action.onActivate()
        assertEquals(listOf(Toast("The notification's action was clicked")), app.toasts)

        troubleshoot.onTroubleshootingGuideClicked()
        main.assertOpenLink("$site/help/troubleshooting")
        troubleshoot.onFaqClicked()
        main.assertOpenLink("$site/help/faq")

        // The environment text must contain a java.version line with the running JVM's value.
        val java = System.getProperty("java.version")
        assertTrue("java.version = $java\n" in HelpTroubleshootComponent.buildEnvironmentInformationString())
    }
}
