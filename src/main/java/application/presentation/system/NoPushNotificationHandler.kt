package application.presentation.system

object NoPushNotificationHandler : PushNotificationHandler {

    override suspend fun arePushNotificationsEnabled(): Boolean = false
    override suspend fun askNotificationPermission(onDone: suspend (hasPermission: Boolean) -> Unit) {
        // Reports permission as denied but still calls onDone so callers continue.
        onDone(false)
    }
    override suspend fun navigateToPlatformPushNotificationSettings() {
        // do nothing
    }
}
