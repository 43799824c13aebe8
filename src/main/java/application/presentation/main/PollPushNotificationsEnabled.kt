/*
 * Refreshes a shared flag with the platform's push-notification setting every thirty seconds, for
 * as long as the calling coroutine scope stays active.
 */
package application.presentation.main

import application.presentation.system.PushNotificationHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

private suspend fun CoroutineScope.pollPushNotificationsEnabled(
    systemEnabledFlow: MutableStateFlow<Boolean>,
    pushNotifications: PushNotificationHandler,
) {
    while (isActive) {
        // The wait comes before the read, so the first check runs only after thirty seconds and
        // not at start.
        delay(30.seconds)
        systemEnabledFlow.value = pushNotifications.arePushNotificationsEnabled()
    }
}
