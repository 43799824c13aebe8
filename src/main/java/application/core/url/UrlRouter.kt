package application.core.url

import application.core.rules.Rule
import application.core.targets.LinkTarget

interface UrlRouter {
    /**
     * The targets that the rules send [url] to.
     */
    fun route(url: String, targets: List<LinkTarget>, rules: List<Rule>): List<LinkTarget>

    fun normalize(url: String): String
}

/**
 * The first enabled rule whose pattern matches the URL gives the applicable targets: the enabled
 * ones among its target ids, in the targets' order. No match, no applicable target.
 */
class RealUrlRouter(
    private val urlNormalizer: UrlNormalizer = UrlNormalizer(),
) : UrlRouter {

    override fun route(url: String, targets: List<LinkTarget>, rules: List<Rule>): List<LinkTarget> {
        val rule = rules.firstOrNull { it.enabled && Regex(it.pattern).containsMatchIn(url) }
            ?: return emptyList()
        return targets.filter { it.enabled && it.id in rule.targetIds }
    }

    override fun normalize(url: String): String = urlNormalizer.normalize(url)
}
