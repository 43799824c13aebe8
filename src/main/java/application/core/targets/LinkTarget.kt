package application.core.targets

import central.shared.dto.InstallationDto

/**
 * Somewhere a link can be opened: a local program, or a target of another installation.
 */
data class LinkTarget(
    val id: String,
    val name: String,
    val enabled: Boolean,
    val iconHash: String?,
    val spec: LinkTargetSpec,
)

sealed interface LinkTargetSpec

/**
 * A program on this machine; the URL is added to its command line.
 */
data class LocalTargetSpec(val command: List<String>) : LinkTargetSpec

data class RemoteTargetSpec(val installation: InstallationDto, val targetId: String) : LinkTargetSpec
