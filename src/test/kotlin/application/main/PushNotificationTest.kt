/*
 * Checks how the app answers the mobile push-notification setting against the system's permission,
 * through a fake handler whose permission the test sets and whose calls it counts. The fake
 * answers every permission request with false, so the app only ever gets a denied answer. The
 * first test signs in, turns the setting on while the system refuses, and follows the warning, the
 * ALLOW toast, the request and the SETTINGS toast. The second checks that being signed out cancels
 * synced notifications and that a system allowing them schedules the worker.
 */
package application.main

import application.appTest
import application.core.notifications.Noteworthy
import application.core.notifications.ToastDuration
import application.presentation.system.PushNotificationHandler
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.jupiter.api.Test

/** A system whose notification permission the test sets; asking for it is denied. */
private class FakePushNotifications : PushNotificationHandler {
    /**
     * Both permission queries read this flow: arePushNotificationsEnabled takes its current value
     * and areNotificationsEnabled returns the flow itself, so setting it during a test reaches
     * code that collects the flow.
     */
    val systemEnabled = MutableStateFlow(false)
    /**
     * Each counter goes up by one per call of its override; the tests assert exact counts.
     */
    var asked = 0
    var settingsOpened = 0
    var cancelled = 0
    var scheduled = 0
    override suspend fun arePushNotificationsEnabled() = systemEnabled.value
    override suspend fun askNotificationPermission(onDone: suspend (hasPermission: Boolean) -> Unit) {
        asked++
        onDone(false)
    }
    override suspend fun navigateToPlatformPushNotificationSettings() { settingsOpened++ }
    override fun areNotificationsEnabled() = systemEnabled
    override suspend fun cancelSyncedNotifications() { cancelled++ }
    override suspend fun scheduleWorker() { scheduled++ }
}

class PushNotificationTest {
    @Test
    fun `denied by the system, the app asks once, then points to the settings`() {
        val push = FakePushNotifications()
        appTest(pushNotificationHandler = push) { app ->
            app.main()
            app.core.oidc.signIn(null)
            assertEquals(listOf(), app.toasts)
            app.core.userSettingsRepository.update { it.copy(mobilePushNotifications = true) }
            assertEquals(
                listOf(Noteworthy("Push notifications are turned on, but the system does not allow them", "Attention")),
                app.noteworthy,
            )
            val ask = app.toasts.single()
            assertEquals("Please allow push notifications" to ToastDuration.INDEFINITE, ask.message to ask.duration)
            assertEquals("ALLOW", ask.action!!.label)
            // Activating the action calls askNotificationPermission once, and the fake's false
            // answer brings up the second toast.
            ask.action!!.onActivate()
            assertEquals(1, push.asked)
            val configure = app.toasts.last()
            assertEquals("Please allow push notifications in the system settings", configure.message)
            assertEquals("SETTINGS", configure.action!!.label)
            configure.action!!.onActivate()
            assertEquals(1, push.settingsOpened)
            assertEquals(0, push.scheduled)
        }
    }

    @Test
    fun `signed out cancels synced notifications, allowed by the system schedules the worker`() {
        val push = FakePushNotifications()
        appTest(pushNotificationHandler = push) { app ->
            app.main()
            assertEquals(1, push.cancelled)
            app.core.userSettingsRepository.update { it.copy(mobilePushNotifications = true) }
            app.core.oidc.signIn(null)
            push.systemEnabled.value = true
            assertEquals(1, push.scheduled)
            // The count is read here rather than assumed, since earlier steps may cancel too;
            // sign-out must add exactly one.
            val cancelled = push.cancelled
            app.core.oidc.signOut()
            assertEquals(cancelled + 1, push.cancelled)
        }
    }
}
