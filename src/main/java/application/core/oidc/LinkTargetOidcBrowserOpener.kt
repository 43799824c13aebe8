package application.core.oidc

import application.core.targets.LinkTarget
import application.core.url.UrlOpenerFactory
import shared.oidc.OidcBrowserOpener

/**
 * Opens the OIDC page in the target the user picked.
 */
class LinkTargetOidcBrowserOpener(
    private val linkTarget: LinkTarget,
    private val urlOpenerFactory: UrlOpenerFactory,
) : OidcBrowserOpener {
    override fun openBrowser(url: String) = urlOpenerFactory.urlOpenerFor(linkTarget).open(url)
}
