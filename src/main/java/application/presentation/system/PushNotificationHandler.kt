package application.presentation.system

interface PushNotificationHandler {

    suspend fun arePushNotificationsEnabled(): Boolean
    /**
     * onDone receives whether permission was granted once the request finishes.
     */
    suspend fun askNotificationPermission(onDone: suspend (hasPermission: Boolean) -> Unit)
    suspend fun navigateToPlatformPushNotificationSettings()
}
