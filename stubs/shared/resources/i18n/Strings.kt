// Stand-in for the shared string resources: the English texts this layer reads.
package shared.resources.i18n

class I18n(val strings: Strings = Strings())

class Strings(websiteBaseUrl: String = System.getProperty("website.url", "http://localhost:8080")) {
    val cancelled = "Cancelled"
    val copiedToClipboard = "Copied to clipboard"
    val open = "Open"
    val general = General()
    val main = Main()
    val mobile = Mobile()
    val openLink = OpenLink()
    val centralClient = CentralClient()
    val websiteUrls = WebsiteUrls(websiteBaseUrl)

    class General {
        val attention = "Attention"
    }

    class Main {
        val help = Help()
        val links = Links()
        val targets = Targets()

        class Help {
            val troubleshootSystemNotification = "This is a system notification"
            val troubleshootSystemNotificationWithAction = "This is a system notification with an action"
            val troubleshootSystemNotificationClicked = "The notification's action was clicked"
        }

        class Links {
            val incomingLinkWithoutTarget = "The link came without a target"
            val incomingLinkTargetNotFound = "The link's target is not on this installation"
            val incomingLinkOpenedIn = "Link opened in"
        }

        class Targets {
            val deleteInstallFailed = "The installation could not be deleted"
        }
    }

    class Mobile {
        val pushNotificationPermissionDenied = "Push notifications are turned on, but the system does not allow them"
        val pleaseAllowPushNotifications = "Please allow push notifications"
        val askPermissionsActionName = "Allow"
        val pleaseConfigurePushNotifications = "Please allow push notifications in the system settings"
        val goToPermissionsSettingsActionName = "Settings"
    }

    class OpenLink {
        val linkBookmarked = "Link bookmarked"
    }

    class CentralClient {
        val errorClient = "The request was refused"
        val errorRedirect = "The server redirected the request"
        val errorServer = "The server failed"
        val errorSerialization = "The answer could not be read"
        val errorNetwork = "The server could not be reached"
    }

    class WebsiteUrls(baseUrl: String) {
        val helpCenter = "$baseUrl/help"
        val contact = "$baseUrl/contact"
        val privacyPolicy = "$baseUrl/privacy"
        val termsAndConditions = "$baseUrl/terms"
        val troubleshooting = "$baseUrl/help/troubleshooting"
        val faq = "$baseUrl/help/faq"
    }
}
