package application.core.url

import application.core.targets.LinkTarget
import application.core.targets.LocalTargetSpec

fun interface UrlOpener {
    fun open(url: String)
}

fun interface TargetOpener {
    fun openTarget()
}

/**
 * Opens local targets by starting their command, with the URL as its last argument; nothing is
 * waited for.
 */
class UrlOpenerFactory {
    fun urlOpenerFor(target: LinkTarget) = UrlOpener { url -> start(target, listOf(url)) }

    fun targetOpenerFor(target: LinkTarget) = TargetOpener { start(target, emptyList()) }

    private fun start(target: LinkTarget, arguments: List<String>) {
        val spec = target.spec as? LocalTargetSpec ?: error("'${target.name}' is not a local target")
        ProcessBuilder(spec.command + arguments).inheritIO().start()
    }
}
