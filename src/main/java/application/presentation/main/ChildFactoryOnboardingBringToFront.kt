package application.presentation.main

/**
 * Matches by class, not equality, so an Onboarding with other data is removed too. For example,
 * [A, Onboarding(x)] becomes [A, Onboarding(y)].
 */
public class ChildFactoryOnboardingBringToFront(
    private val configuration: MainComponent.Config.Onboarding
) : (List<*>) -> List<*> {

    // Drops every entry of the same class and puts the configuration on top.
    override fun invoke(stack: List<*>): List<*> =
        stack
            .filterTo(ArrayList()) { it?.javaClass != configuration.javaClass }
            .plus(configuration)

}
