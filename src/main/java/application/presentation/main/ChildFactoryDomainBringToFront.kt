package application.presentation.main

/**
 * Null entries survive the filter, and an empty stack yields just [configuration].
 */
public class ChildFactoryDomainBringToFront(
    private val configuration: MainComponent.Config.Domain
) : (List<*>) -> List<*> {

    // Drops every entry of the same class and puts the configuration on top.
    override fun invoke(stack: List<*>): List<*> =
        stack
            .filterTo(ArrayList()) { it?.javaClass != configuration.javaClass }
            .plus(configuration)

}
