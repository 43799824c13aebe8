/*
 * Holds links with their events in memory, in the order they were first recorded. recordLinkEvent
 * either creates a link or appends to an existing one, matching links by URL. Every other method
 * finds links by id.
 */
package application.core.links

import application.core.url.UrlMetaInfo
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update

class LinksRepository {
    private val items = MutableStateFlow<List<LinkWithEvents>>(emptyList())

    fun fetchAllWithLastEvent(): StateFlow<List<LinkWithEvents>> = items

    fun fetchWithEvents(id: String): Flow<LinkWithEvents> =
        items.mapNotNull { list -> list.find { it.link.id == id } }.distinctUntilChanged()

    /**
     * Links whose last event is one received from a remote installation.
     */
    fun countIncoming(): Flow<Long> = items.map { list ->
        list.count { it.lastEvent.payload is LinkEventPayload.ReceivedFromRemote }.toLong()
    }.distinctUntilChanged()

    /**
     * Adds [event] to the link of [url], created when the URL is new; given meta info replaces the
     * link's.
     */
    fun recordLinkEvent(url: String, event: LinkEvent, metaInfo: UrlMetaInfo? = null): Link {
        // Set inside the update lambda, which may run more than once under contention; the value
        // from the last run is returned.
        lateinit var recorded: Link
        items.update { list ->
            val existing = list.find { it.link.url == url }
            // A new URL gets a random UUID as its id.
            val link = (existing?.link ?: Link(id = UUID.randomUUID().toString(), url = url))
                .let { link -> metaInfo?.let { link.copy(metaInfo = it) } ?: link }
            recorded = link
            if (existing == null) list + LinkWithEvents(link, listOf(event))
            else list.map { if (it === existing) LinkWithEvents(link, it.events + event) else it }
        }
        return recorded
    }

    fun update(link: Link) = items.update { list ->
        list.map { if (it.link.id == link.id) it.copy(link = link) else it }
    }

    fun delete(link: Link) = items.update { list -> list.filterNot { it.link.id == link.id } }

    fun search(query: String): List<Link> = items.value.map { it.link }.filter {
        // The URL or title must contain the query, ignoring case; a null title never matches.
        it.url.contains(query, ignoreCase = true) || it.metaInfo.title?.contains(query, ignoreCase = true) == true
    }
}
