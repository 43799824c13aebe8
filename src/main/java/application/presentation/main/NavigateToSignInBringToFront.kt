package application.presentation.main

/**
 * For example, [SignIn(a), B] becomes [B, SignIn(b)]; the order of the rest is kept.
 */
public class NavigateToSignInBringToFront(
    private val configuration: MainComponent.Config.SignIn
) : (List<*>) -> List<*> {

    // Drops every entry of the same class and puts the configuration on top.
    override fun invoke(stack: List<*>): List<*> =
        stack
            .filterTo(ArrayList()) { it?.javaClass != configuration.javaClass }
            .plus(configuration)

}
