/*
 * Backs a help and troubleshooting screen. Each click handler returns at once and launches a
 * coroutine in one shared scope. That coroutine either asks the platform service to open a
 * directory in the file browser, emits a website URL through the injected emitter, or posts a
 * sample system notification. All handlers reach these services through the delegated context. A
 * static helper builds a plain-text report of environment variables and JVM system properties,
 * each sorted by key.
 */
package application.presentation.main.help

import application.core.notifications.NotificationAction
import application.core.notifications.SystemNotification
import application.core.notifications.Toast
import application.presentation.AppComponentContext
import application.presentation.util.coroutines.NavFlowEmitter
import application.presentation.util.decompose.componentScope
import kotlinx.coroutines.launch
import okio.Path
import shared.system.files.HasLocalInstallationDirectory

/**
 * Delegating to the context lets the handlers use services and componentScope as if they were
 * members.
 */
class HelpTroubleshootComponent(
    context: AppComponentContext,
    private val openLinkUrlEmitter: NavFlowEmitter<String>,
) : AppComponentContext by context {


    /**
     * Every handler launches into this single scope rather than doing its work on the caller's
     * thread.
     */
    private val scope = componentScope()

    /**
     * Read once at construction; it is null unless the directories service implements
     * HasLocalInstallationDirectory.
     */
    val localInstallationDirectory: Path? =
        (services.applicationDirectories as? HasLocalInstallationDirectory)?.localInstallationDirectory

    fun onOpenInstallDirClicked() {
        scope.launch {
            services.platform.browseFileDirectory(localInstallationDirectory!!)
        }
    }


    fun onOpenDataDirClicked() {
        scope.launch {
            services.platform.browseFileDirectory(services.applicationDirectories.dataDirectory)
        }
    }

    fun onOpenConfigurationDirClicked() {
        scope.launch {
            services.platform.browseFileDirectory(services.applicationDirectories.configurationDirectory)
        }
    }


    fun onOpenLogDirClicked() {
        scope.launch {
            services.platform.browseFileDirectory(services.applicationDirectories.logDirectory)
        }
    }

    fun onOpenCacheDirClicked() {
        scope.launch {
            services.platform.browseFileDirectory(services.applicationDirectories.cacheDirectory)
        }
    }

    fun onOpenTemporaryDirClicked() {
        scope.launch {
            services.platform.browseFileDirectory(services.applicationDirectories.temporaryDirectory)
        }
    }

    /**
     * The URL comes from the localized strings, so the link can change with the active language.
     */
    fun onTroubleshootingGuideClicked() {
        scope.launch {
            openLinkUrlEmitter.emit(services.i18n.strings.websiteUrls.troubleshooting)
        }
    }

    fun onFaqClicked() {
        scope.launch {
            openLinkUrlEmitter.emit(services.i18n.strings.websiteUrls.faq)
        }
    }

    fun onSimulateSystemNotificationClicked() {
        scope.launch {
            services.notifications.systemNotification(
                SystemNotification(message = services.i18n.strings.main.help.troubleshootSystemNotification)
            )
        }
    }

    /**
     * Posts a notification with a button whose label is the uppercased "open" string; activating
     * it shows a toast.
     */
    fun onSimulateSystemNotificationActionClicked() {
        scope.launch {
            // Locals captured here are what the onActivate lambda uses later, after this coroutine
            // has finished.
            val strings = services.i18n.strings
            val notifications = services.notifications
            notifications.systemNotification(
                SystemNotification(
                    message = strings.main.help.troubleshootSystemNotificationWithAction,
                    action = NotificationAction(
                        label = strings.open.uppercase(),
                        onActivate = {
                            notifications.toast(toast = Toast(strings.main.help.troubleshootSystemNotificationClicked))
                        }
                    )
                )
            )
        }
    }


    companion object {
        /**
         * JvmStatic exposes this as a static method to Java callers.
         */
        @JvmStatic
        fun buildEnvironmentInformationString(): String = buildString {
            // Environment Variables
            appendLine("Environment Variables")
            appendLine("---------------------")
            // Every variable is written verbatim, including any credentials the environment holds.
            // Sorting by key keeps the report order stable between runs. String order is
            // case-sensitive, so uppercase names come before lowercase ones.
            for ((key, value) in System.getenv().toSortedMap()) {
                appendLine("$key = $value")
            }
            // A blank line separates the two sections of the report.
            appendLine()

            // System Properties
            appendLine("System Properties")
            appendLine("-----------------")
            // Properties holds untyped keys and values, so both are turned into strings to allow
            // sorting by key.
            val properties = System.getProperties()
                .toMap()
                .mapKeys { (k, _) -> k.toString() }
                .mapValues { (_, v) -> v.toString() }

            for ((key, value) in properties.toSortedMap()) {
                appendLine("$key = $value")
            }
            appendLine()
        }
    }
}
