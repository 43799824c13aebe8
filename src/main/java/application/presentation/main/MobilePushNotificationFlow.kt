/*
 * Turns a stream of user settings into a stream of the mobile push notification flag by wrapping
 * each downstream collector in a mapping collector.
 */
package application.presentation.main

import application.core.settings.UserSettingsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MobilePushNotificationFlow(
    val source: Flow<UserSettingsState>
): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(MobilePushNotificationMapCollector(collector))
    }
}
