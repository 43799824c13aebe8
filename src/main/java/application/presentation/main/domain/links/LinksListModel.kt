/*
 * State of the links list: Loading, or Loaded with the links, the links paired with events, a
 * filter defaulting to HISTORY and an optional selected id.
 */
package application.presentation.main.domain.links

import application.core.links.Link
import application.core.links.LinkWithEvents

sealed interface LinksListModel {
    data object Loading : LinksListModel
    data class Loaded(
        val links: List<Link>,
        val linksWithLastEvent: List<LinkWithEvents>,
        val filter: ListFilter = ListFilter.HISTORY,
        val selectedId: String? = null,
    ) : LinksListModel

    enum class ListFilter { INCOMING, BOOKMARKS, HISTORY }
}
