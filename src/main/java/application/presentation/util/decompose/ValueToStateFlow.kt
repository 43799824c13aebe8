/*
 * Mirrors a Decompose Value into a StateFlow seeded with its current value, forwarding updates
 * until the lifecycle is destroyed.
 */
package application.presentation.util.decompose

import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.subscribe
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

fun <T: Any> Value<T>.toStateFlow(
    lifecycle: Lifecycle
): StateFlow<T> {
    val flow = MutableStateFlow(value)

    if (lifecycle.state == Lifecycle.State.DESTROYED) {
        return flow
    }

    val observer: (T) -> Unit = { flow.value = it }

    val subscription = subscribe(observer)

    // State is checked again after subscribing, and the subscription is cancelled directly if the
    // lifecycle is destroyed by then.
    if (lifecycle.state == Lifecycle.State.DESTROYED) {
        subscription.cancel()
        return flow
    }

    lifecycle.subscribe(
        onDestroy = subscription::cancel
    )

    return flow
}
