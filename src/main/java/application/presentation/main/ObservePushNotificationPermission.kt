/*
 * Reacts to sign-in state, the app's push setting, the system permission and an asked flag by
 * showing a warning, cancelling synced notifications or scheduling the worker. A child coroutine
 * copies the system permission into a shared MutableStateFlow, and the four streams are combined
 * and handled on each emission.
 */
package application.presentation.main

import application.core.notifications.Notifications
import application.presentation.system.PushNotificationHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import shared.oidc.OidcState
import shared.resources.i18n.Strings

/**
 * Suspends while the combined stream is collected, and the permission mirror runs as a separate
 * child of the receiver scope.
 */
internal suspend fun CoroutineScope.observePushNotificationPermission(
    mainComponent: MainComponent,
    enabledFlow: Flow<Boolean>,
    systemEnabledFlow: MutableStateFlow<Boolean>,
    hasAskedFlow: MutableStateFlow<Boolean>,
    pushNotifications: PushNotificationHandler,
    notifications: Notifications,
    strings: Strings
) {
    // Mirror the system-level notification permission into systemEnabledFlow
    launch { pushNotifications.areNotificationsEnabled().collectLatest { isSystemEnabled ->
        systemEnabledFlow.emit(isSystemEnabled)
    }}
    // combine waits until every source has emitted once, then re-evaluates whenever any of them
    // changes.
    combine(
        mainComponent.oidcState,
        enabledFlow,
        systemEnabledFlow,
        hasAskedFlow
    ) { oidc, appEnabled, systemEnabled, hasAsked ->
        MainComponent.MobilePushNotificationState(oidc, appEnabled, systemEnabled, hasAsked)
    }.collect { (oidc, appEnabled, systemEnabled, hasAsked) ->
        when (oidc) {
            OidcState.SignedOut -> {
                pushNotifications.cancelSyncedNotifications()
            }
            is OidcState.SignedIn -> {
                when {
                    // For example, app on, system off and not yet asked shows the warning, while
                    // the same state with hasAsked true matches no branch and does nothing.
                    appEnabled && !systemEnabled && !hasAsked -> {
                        notifications.showNoteworthy(
                            message = strings.mobile.pushNotificationPermissionDenied,
                            title = strings.general.attention
                        )
                    }
                    !appEnabled -> pushNotifications.cancelSyncedNotifications()
                    appEnabled && systemEnabled -> pushNotifications.scheduleWorker()
                }
            }
        }
    }
}
