/*
 * A suspending sink for values, contravariant so that an emitter of T also accepts any subtype of
 * T.
 */
package application.presentation.util.coroutines

interface NavFlowEmitter<in T> {
    suspend fun emit(value: T)
}
