/*
 * Adapts a Boolean collector to accept settings, passing on only each value's
 * mobilePushNotifications flag to the wrapped downstream.
 */
package application.presentation.main

import application.core.settings.UserSettingsState
import kotlinx.coroutines.flow.FlowCollector

class MobilePushNotificationMapCollector(
    val downstream: FlowCollector<Boolean>
) : FlowCollector<UserSettingsState> {
    override suspend fun emit(value: UserSettingsState) {
        return downstream.emit(value.mobilePushNotifications)
    }
}
