package application.presentation.main

/**
 * Null entries are kept, because null?.javaClass never equals the configuration class.
 */
public class SearchTopBarMenuBringToFront(
    private val configuration: MainComponent.Config.Search
) : (List<*>) -> List<*> {

    // Drops every entry of the same class and puts the configuration on top.
    override fun invoke(stack: List<*>): List<*> =
        stack
            .filterTo(ArrayList()) { it?.javaClass != configuration.javaClass }
            .plus(configuration)

}
