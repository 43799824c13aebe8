/*
 * Detail state for one link: either Loading, or Loaded holding the link with its event list.
 */
package application.presentation.main.domain.links

import application.core.links.Link
import application.core.links.LinkEvent

sealed interface LinkDetailModel {
    data object Loading : LinkDetailModel
    data class Loaded(
        val link: Link,
        val events: List<LinkEvent>
    ) : LinkDetailModel
}
