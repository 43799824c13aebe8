// Replacement for the Central server's client: the installations it knows are held in memory.
package central.client

import central.shared.dto.InstallationDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

sealed interface CentralClientResult {
    data object Success : CentralClientResult
    data class Error(val error: CentralClientError) : CentralClientResult
}

sealed interface CentralClientError {
    data class Client(val status: Int) : CentralClientError
    data class Redirect(val status: Int) : CentralClientError
    data class Server(val status: Int) : CentralClientError
    data object Serialization : CentralClientError
    data object Network : CentralClientError
}

class CentralClient(installations: List<InstallationDto> = emptyList()) {
    val remoteTargets = RemoteTargets(installations)

    class RemoteTargets(installations: List<InstallationDto>) {
        private val mutableInstallations = MutableStateFlow(installations)
        val installations: StateFlow<List<InstallationDto>> = mutableInstallations

        /**
         * Removes a known installation; an unknown one answers as the server would, with a 404.
         */
        suspend fun deleteInstallation(id: String, installationIdentifier: String): CentralClientResult {
            val current = mutableInstallations.value
            if (current.none { it.id == id }) return CentralClientResult.Error(CentralClientError.Client(404))
            mutableInstallations.value = current.filterNot { it.id == id }
            return CentralClientResult.Success
        }
    }
}
