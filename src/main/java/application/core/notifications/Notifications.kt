/*
 * Carries toasts, system notifications and noteworthy messages from the core to whoever collects
 * them. Each kind travels on its own SharedFlow, so collectors receive only what is emitted after
 * they subscribe.
 */
package application.core.notifications

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

enum class ToastDuration { SHORT, LONG, INDEFINITE }

class NotificationAction(
    val label: String,
    val onActivate: suspend () -> Unit,
)

data class Toast(
    val message: String,
    val duration: ToastDuration = ToastDuration.SHORT,
    val action: NotificationAction? = null,
)

data class SystemNotification(
    val message: String,
    val action: NotificationAction? = null,
)

data class Noteworthy(
    val message: String,
    val title: String,
)

/**
 * Publishes what it is given, for the UI to show.
 */
class Notifications {
    /**
     * With no replay, values emitted while nobody collects are lost. The 64-slot buffer lets emit
     * return without waiting until 64 values are pending for a slow collector.
     */
    private val mutableToasts = MutableSharedFlow<Toast>(extraBufferCapacity = 64)
    private val mutableSystemNotifications = MutableSharedFlow<SystemNotification>(extraBufferCapacity = 64)
    private val mutableNoteworthy = MutableSharedFlow<Noteworthy>(extraBufferCapacity = 64)
    val toasts: SharedFlow<Toast> = mutableToasts
    val systemNotifications: SharedFlow<SystemNotification> = mutableSystemNotifications
    val noteworthy: SharedFlow<Noteworthy> = mutableNoteworthy

    suspend fun toast(toast: Toast) = mutableToasts.emit(toast)

    suspend fun systemNotification(notification: SystemNotification) =
        mutableSystemNotifications.emit(notification)

    suspend fun showNoteworthy(message: String, title: String) =
        mutableNoteworthy.emit(Noteworthy(message, title))
}
