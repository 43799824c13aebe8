/*
 * Wraps a bound, zero-argument reference to MainComponent's onSignInTopBarMenuClicked, carrying
 * its name and JVM signature.
 */
package application.presentation.main

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChildFactorySignInTopBarMenuClicked(
    receiver: MainComponent
) : FunctionReferenceImpl(
    0,
    receiver,
    MainComponent::class.java,
    "onSignInTopBarMenuClicked",
    "onSignInTopBarMenuClicked()V",
    0
),
    () -> Any? {
    /**
     * Casts the stored receiver back and forwards the call.
     */
    override fun invoke() {
        (receiver as MainComponent).onSignInTopBarMenuClicked()
    }
}
