/*
 * Wraps a bound, zero-argument reference to MainComponent's onNavigateToSignUp, carrying its name
 * and JVM signature.
 */
package application.presentation.main

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChildFactoryNavigateToSignUp(
    receiver: MainComponent
) : FunctionReferenceImpl(
    0,
    receiver,
    MainComponent::class.java,
    "onNavigateToSignUp",
    "onNavigateToSignUp()V",
    0
),
    () -> Any? {
    /**
     * Casts the stored receiver back and forwards the call.
     */
    override fun invoke() {
        (receiver as MainComponent).onNavigateToSignUp()
    }
}
