/*
 * Implements PushNotificationHandler with notifications always reported as off; the queries and
 * the flow give false, and the other actions do nothing.
 */
package application.presentation.system

import kotlinx.coroutines.flow.flowOf

object NoPushNotificationHandler : PushNotificationHandler {

    override suspend fun arePushNotificationsEnabled(): Boolean = false
    override suspend fun askNotificationPermission(onDone: suspend (hasPermission: Boolean) -> Unit) {
        // Calls onDone with false without asking, so the caller's follow-up still runs.
        onDone(false)
    }
    override suspend fun navigateToPlatformPushNotificationSettings() {
        // do nothing
    }
    /**
     * flowOf emits one false and then completes.
     */
    override fun areNotificationsEnabled() = flowOf(false)
    override suspend fun cancelSyncedNotifications() {
        // do nothing
    }
    override suspend fun scheduleWorker() {
        // do nothing
    }
}
