package application.presentation.main

/**
 * A new list is built, so the incoming stack is left unchanged.
 */
public class AccountTopBarMenuBringToFront(
    private val configuration: MainComponent.Config.Account
) : (List<*>) -> List<*> {

    // Drops every entry of the same class and puts the configuration on top.
    override fun invoke(stack: List<*>): List<*> =
        stack
            .filterTo(ArrayList()) { it?.javaClass != configuration.javaClass }
            .plus(configuration)

}
