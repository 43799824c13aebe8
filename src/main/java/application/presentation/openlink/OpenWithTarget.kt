package application.presentation.openlink

import application.core.targets.LinkTarget
import kotlinx.coroutines.yield

/**
 * Resolves and uses a URL opener for the specified [linkTarget] to open [url].
 *
 * @param linkTarget The target configuration specifying how the link should be opened.
 * @param url The URL string to be opened.
 */
internal suspend fun BaseOpenLinkComponent.openWithTarget(linkTarget: LinkTarget, url: String) = yield().also {
    // yield runs first; a cancelled coroutine throws there, before any opener is created.
    services.urlOpenerFactory.urlOpenerFor(linkTarget).open(url)
}
