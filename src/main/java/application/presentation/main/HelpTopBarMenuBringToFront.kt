package application.presentation.main

/**
 * Any earlier Help entry moves to the top as this configuration, never twice.
 */
public class HelpTopBarMenuBringToFront(
    private val configuration: MainComponent.Config.Help
) : (List<*>) -> List<*> {

    // Drops every entry of the same class and puts the configuration on top.
    override fun invoke(stack: List<*>): List<*> =
        stack
            .filterTo(ArrayList()) { it?.javaClass != configuration.javaClass }
            .plus(configuration)

}
