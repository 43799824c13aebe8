/*
 * Keeps links sent to other installations in memory, in the order they were saved, as a readable
 * StateFlow.
 */
package application.core.links

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class SentLinksRepository {
    private val items = MutableStateFlow<List<SentLink>>(emptyList())
    val sentLinks: StateFlow<List<SentLink>> = items

    fun save(sentLink: SentLink) = items.update { it + sentLink }
}
