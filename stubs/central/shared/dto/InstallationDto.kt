// Stand-in for the Central server's shared transfer objects.
package central.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class InstallationDto(
    val id: String,
    val name: String,
    val type: String,
)
