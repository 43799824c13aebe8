package application.presentation.util

import central.client.CentralClientError

import shared.resources.i18n.Strings

/**
 * The when must cover every case because it is the return value. Status-bearing cases append the
 * status, so a Server error with status 503 gives the server text followed by " (503)".
 */
fun Strings.centralClientError(error: CentralClientError): String {
    return when (error) {
        is CentralClientError.Client -> "${centralClient.errorClient} (${error.status})"
        is CentralClientError.Redirect -> "${centralClient.errorRedirect} (${error.status})"
        is CentralClientError.Server -> "${centralClient.errorServer} (${error.status})"

        // These cases are matched by equality, not is, as objects with no status to show.
        CentralClientError.Serialization -> centralClient.errorSerialization
        CentralClientError.Network -> centralClient.errorNetwork
    }
}
