package application.presentation.util.coroutines

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Like a regular [Flow], but with the ability to emit values.
 * Only caches the most recent value.
 */
@Suppress("unused")
class NavFlow<T : Any> private constructor(
    private val state: MutableStateFlow<Holder<T?>>,
    internal val filterType: KClass<*> = Any::class
) : NavFlowCollector<T>, NavFlowEmitter<T> {

    constructor(initialValue: T? = null) : this(MutableStateFlow(Holder(initialValue)))

    /**
     * A current value outside filterType reads as null.
     */
    override val value: T? get() = state.value.value?.takeIf { filterType.isInstance(it) } as T?
    override suspend fun collect(collector: suspend (T) -> Unit) {
        // Cleared (null) values and values outside filterType are skipped, not delivered.
        state.collect { holder ->
            holder.value?.takeIf { filterType.isInstance(it) }?.let {
                collector(it as T)
            }
        }
    }

    /**
     * Suspends until the shared state holds a type instance; the predicate rejects null.
     */
    suspend fun <R : T> firstIsInstance(type: KClass<R>): R {
        val holder = state.first { holder ->
            holder.value?.let { type.isInstance(it) } ?: false
        } as Holder<R?>
        return holder.value!!
    }

    /**
     * The view shares this state, so emits from either reach both, filtered by type.
     */
    override fun <R : T> filterIsInstance(type: KClass<R>): NavFlow<R> {
        @Suppress("UNCHECKED_CAST")
        return NavFlow(state as MutableStateFlow<Holder<R?>>, type)
    }

    override suspend fun emit(value: T) {
        // A filtered view rejects values outside its type with IllegalStateException.
        check(filterType.isInstance(value)) {
            "Value '$value' is not a '$filterType'"
        }
        state.emit(Holder(value))
    }

    /**
     * Clears the current value.
     */
    internal suspend fun clear() {
        // emit to non-filtered flow, so the type check of emit is skipped.
        state.emit(Holder(null))
    }

    /**
     * Wrap the value in a Holder,
     * because emitting the raw value to a MutableStateFlow
     * would prevent emitting the same value twice.
     * It would only be emitted once.
     */
    private class Holder<T>(
        val value: T
    )

    /**
     * Gives the filtered values as a standard Flow for use with Flow operators.
     */
    fun asFlow(): Flow<T> = object : Flow<T> {
        override suspend fun collect(collector: FlowCollector<T>) {
            @Suppress("UNCHECKED_CAST")
            state.collect { holder ->
                holder.value?.takeIf { filterType.isInstance(it) }?.let {
                    collector.emit(it as T)
                }
            }
        }
    }
}
