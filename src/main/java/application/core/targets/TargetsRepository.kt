/*
 * Holds link targets in memory and adds queries for enabled targets on this machine and for search
 * by name.
 */
package application.core.targets

import application.core.InMemoryRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TargetsRepository(targets: List<LinkTarget> = emptyList()) :
    InMemoryRepository<LinkTarget>(targets, LinkTarget::id) {

    fun fetchLocalEnabled(): Flow<List<LinkTarget>> =
        items.map { targets -> targets.filter { it.enabled && it.spec !is RemoteTargetSpec } }

    fun search(query: String): List<LinkTarget> =
        items.value.filter { it.name.contains(query, ignoreCase = true) }
}
