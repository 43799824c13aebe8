/*
 * Defines a link, the events recorded against it, and the links sent to other installations.
 * Events carry a payload that tells what happened to the link.
 */
package application.core.links

import application.core.url.UrlMetaInfo
import java.time.Instant

data class Link(
    val id: String,
    val url: String,
    val isBookmarked: Boolean = false,
    val metaInfo: UrlMetaInfo = UrlMetaInfo.EMPTY,
)

data class LinkEvent(
    val payload: LinkEventPayload,
    val time: Instant = Instant.now(),
)

/**
 * A link with its events, oldest first.
 */
data class LinkWithEvents(
    val link: Link,
    val events: List<LinkEvent>,
) {
    /**
     * Throws on an empty list; LinksRepository always creates a link with one event.
     */
    val lastEvent: LinkEvent get() = events.last()
}

sealed interface LinkEventPayload {
    /**
     * Groups both remote-receipt payloads; countIncoming tests against this parent type.
     */
    sealed interface ReceivedFromRemote : LinkEventPayload
    data object ReceivedFromRemoteInstallation : ReceivedFromRemote
    data class ReceivedFromRemoteInstallationWithTarget(val targetId: String) : ReceivedFromRemote
    data class OpenedInLocalTarget(val linkTargetName: String) : LinkEventPayload
    data object CopiedToClipboard : LinkEventPayload
    data object SharedWithSystem : LinkEventPayload
    data object DisplayedQrCode : LinkEventPayload
    data object AddedToBookmarks : LinkEventPayload
    data object RemovedFromBookmarks : LinkEventPayload
    data class SentToRemoteInstallation(
        val installationName: String,
        val installationType: String,
    ) : LinkEventPayload
    data class SentToRemoteTarget(
        val installationName: String,
        val installationType: String,
        val remoteTargetName: String,
    ) : LinkEventPayload
}

/**
 * A link sent to another installation, or to one of its targets.
 */
data class SentLink(
    val url: String,
    val recipientDeviceId: String,
    val recipientTargetId: String? = null,
)
