/*
 * Groups the presentation-layer handlers: default browser, launch on startup, push notifications
 * and in-app updates. App components reach them through the combined service type.
 */
package application.presentation

import application.presentation.system.DefaultBrowserHandler
import application.presentation.system.LaunchOnStartupHandler
import application.presentation.system.PushNotificationHandler
import application.presentation.updates.InAppUpdates

interface PresentationServices {
    val defaultBrowserHandler: DefaultBrowserHandler
    val launchOnStartupHandler: LaunchOnStartupHandler
    val pushNotificationHandler: PushNotificationHandler
    val inAppUpdates: InAppUpdates
}
