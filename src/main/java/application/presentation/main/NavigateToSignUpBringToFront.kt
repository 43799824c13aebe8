package application.presentation.main

/**
 * The result always ends with this configuration and holds one SignUp at most.
 */
public class NavigateToSignUpBringToFront(
    private val configuration: MainComponent.Config.SignUp
) : (List<*>) -> List<*> {

    // Drops every entry of the same class and puts the configuration on top.
    override fun invoke(stack: List<*>): List<*> =
        stack
            .filterTo(ArrayList()) { it?.javaClass != configuration.javaClass }
            .plus(configuration)

}
