/*
 * Keeps a list of items in a MutableStateFlow, in their order, matched by the id that idOf gives.
 * Each change replaces the whole list, so the flows handed out see it at once.
 */
package application.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update

/**
 * Items kept in memory in their order; every change shows in the flows handed out.
 */
open class InMemoryRepository<T : Any>(
    initialItems: List<T>,
    private val idOf: (T) -> String,
) {
    /**
     * Protected so that subclasses can add their own changes, such as appending.
     */
    protected val items = MutableStateFlow(initialItems)

    fun fetchAll(): StateFlow<List<T>> = items

    /**
     * Emits nothing while no item has the id, and skips repeats of an unchanged item.
     */
    fun fetch(id: String): Flow<T> =
        items.mapNotNull { list -> list.find { idOf(it) == id } }.distinctUntilChanged()

    /**
     * Reads only the current snapshot and does not follow later changes.
     */
    fun exists(id: String): Boolean = items.value.any { idOf(it) == id }

    /**
     * Keeps the item's position; with an unknown id, the list stays as it was.
     */
    fun update(item: T) = items.update { list -> list.map { if (idOf(it) == idOf(item)) item else it } }

    fun delete(item: T) = items.update { list -> list.filterNot { idOf(it) == idOf(item) } }

    /**
     * Moves [from] to the place that [to] holds.
     */
    fun reorder(from: T, to: T) = items.update { list ->
        val fromIndex = list.indexOfFirst { idOf(it) == idOf(from) }
        val toIndex = list.indexOfFirst { idOf(it) == idOf(to) }
        // Worked example: with [a, b, c, d], calling reorder(a, c) gives fromIndex 0 and toIndex
        // 2. removeAt gives [b, c, d] and add(2, a) gives [b, c, a, d]. If either id is missing,
        // the list is returned unchanged.
        if (fromIndex < 0 || toIndex < 0) list
        else list.toMutableList().apply { add(toIndex, removeAt(fromIndex)) }
    }
}
