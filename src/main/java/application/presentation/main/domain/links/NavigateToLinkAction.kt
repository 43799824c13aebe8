package application.presentation.main.domain.links

/**
 * Navigates the component to the given link id.
 */
internal class NavigateToLinkAction(
    private val component: LinksComponent
) : (String) -> Unit {
    /**
     * The id is forwarded unchanged; no check is made here.
     */
    override fun invoke(linkId: String) {
        component.navigateToLink(linkId)
    }
}
