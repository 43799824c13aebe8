package application.presentation.main

/**
 * An empty stack yields [configuration], and the input list is never changed.
 */
public class SettingsTopBarMenuBringToFront(
    private val configuration: MainComponent.Config.Settings
) : (List<*>) -> List<*> {

    // Drops every entry of the same class and puts the configuration on top.
    override fun invoke(stack: List<*>): List<*> =
        stack
            .filterTo(ArrayList()) { it?.javaClass != configuration.javaClass }
            .plus(configuration)

}
