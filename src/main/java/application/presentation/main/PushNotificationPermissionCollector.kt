/*
 * Reacts to each emitted push-notification state by showing an indefinite toast when the user is
 * signed in and has notifications enabled in the app while the system setting is off. If no
 * request has been recorded yet, the toast's action asks the platform for permission and marks it
 * as asked in the shared hasAskedFlow. That happens when the answer callback fires, or after a
 * sixty-second timeout, whichever comes first. Once asked, later matching states offer a shortcut
 * to the platform settings instead.
 */
package application.presentation.main

import application.core.notifications.NotificationAction
import application.core.notifications.Notifications
import application.core.notifications.Toast
import application.core.notifications.ToastDuration
import application.presentation.system.PushNotificationHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import shared.oidc.OidcState
import shared.resources.i18n.Strings
import kotlin.time.Duration.Companion.seconds

class PushNotificationPermissionCollector(
    private val notifications: Notifications,
    private val strings: Strings,
    private val coroutineScope: CoroutineScope,
    private val pushNotifications: PushNotificationHandler,
    private val hasAskedFlow: MutableStateFlow<Boolean>,
) : FlowCollector<MainComponent.MobilePushNotificationState> {
    override suspend fun emit(value: MainComponent.MobilePushNotificationState) {
        // Signed-out, app-disabled or system-allowed states show nothing. Each matching emission
        // shows a new toast.
        if (value.oidcState is OidcState.SignedIn && value.enabled && !value.systemEnabled) {
            if (!value.hasAsked) {
                notifications.toast(
                    Toast(
                        message = strings.mobile.pleaseAllowPushNotifications,
                        duration = ToastDuration.INDEFINITE,
                        action = NotificationAction(
                            strings.mobile.askPermissionsActionName.uppercase(),
                            onActivate = {
                                // Treat the permission as asked if no answer arrives in time
                                val timeout = coroutineScope.launch {
                                    // Runs in the injected scope, so it keeps going after
                                    // onActivate returns. The callback below cancels it if an
                                    // answer arrives first.
                                    delay(60.seconds)
                                    hasAskedFlow.value = true
                                }
                                pushNotifications.askNotificationPermission {
                                    // Any answer counts as asked, granted or not.
                                    hasAskedFlow.value = true
                                    timeout.cancel()
                                }
                            },
                        ),
                    )
                )
            } else {
                // With asking already recorded, the action opens the platform settings screen
                // rather than repeating the permission request.
                notifications.toast(
                    Toast(
                        message = strings.mobile.pleaseConfigurePushNotifications,
                        duration = ToastDuration.INDEFINITE,
                        action = NotificationAction(
                            strings.mobile.goToPermissionsSettingsActionName.uppercase(),
                            onActivate = {
                                pushNotifications.navigateToPlatformPushNotificationSettings()
                            },
                        ),
                    )
                )
            }

        }
    }
}
