package application.presentation.system

import kotlinx.coroutines.flow.Flow

interface PushNotificationHandler {

    suspend fun arePushNotificationsEnabled(): Boolean
    /**
     * onDone receives whether permission was granted once the request finishes.
     */
    suspend fun askNotificationPermission(onDone: suspend (hasPermission: Boolean) -> Unit)
    suspend fun navigateToPlatformPushNotificationSettings()
    /**
     * Whether the system lets the app show notifications, as it changes.
     */
    fun areNotificationsEnabled(): Flow<Boolean>
    suspend fun cancelSyncedNotifications()
    suspend fun scheduleWorker()
}
