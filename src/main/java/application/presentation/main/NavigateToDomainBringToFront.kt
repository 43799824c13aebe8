package application.presentation.main

/**
 * Class comparison removes every Domain entry regardless of its contents.
 */
public class NavigateToDomainBringToFront(
    private val configuration: MainComponent.Config.Domain
) : (List<*>) -> List<*> {

    // Drops every entry of the same class and puts the configuration on top.
    override fun invoke(stack: List<*>): List<*> =
        stack
            .filterTo(ArrayList()) { it?.javaClass != configuration.javaClass }
            .plus(configuration)

}
