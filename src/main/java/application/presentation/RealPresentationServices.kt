/*
 * Holds the presentation handlers that the app can use. Only the default browser handler has to be
 * given.
 */
package application.presentation

import application.presentation.system.DefaultBrowserHandler
import application.presentation.system.LaunchOnStartupHandler
import application.presentation.system.NoLaunchOnStartupHandler
import application.presentation.system.NoPushNotificationHandler
import application.presentation.system.PushNotificationHandler
import application.presentation.updates.InAppUpdates
import application.presentation.updates.NoInAppUpdates

/**
 * Any handler that is left out falls back to its matching No-prefixed object. A platform without
 * startup launch, push notifications or in-app updates can therefore pass just the browser
 * handler.
 */
class RealPresentationServices(
    override val defaultBrowserHandler: DefaultBrowserHandler,
    override val launchOnStartupHandler: LaunchOnStartupHandler = NoLaunchOnStartupHandler,
    override val pushNotificationHandler: PushNotificationHandler = NoPushNotificationHandler,
    override val inAppUpdates: InAppUpdates = NoInAppUpdates
) : PresentationServices
