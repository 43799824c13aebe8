/*
 * Exposes a nullable current value, suspending collection of values, and narrowing to a subtype as
 * another collector.
 */
package application.presentation.util.coroutines

import kotlin.reflect.KClass

interface NavFlowCollector<T : Any> {
    val value: T?
    suspend fun collect(action: suspend (T) -> Unit)
    fun <R : T> filterIsInstance(type: KClass<R>): NavFlowCollector<R>
}
