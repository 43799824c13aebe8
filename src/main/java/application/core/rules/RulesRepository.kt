/*
 * Rules in memory, in priority order as RealUrlRouter reads them, plus appending and a text
 * search.
 */
package application.core.rules

import application.core.InMemoryRepository
import kotlinx.coroutines.flow.update

class RulesRepository(rules: List<Rule> = emptyList()) : InMemoryRepository<Rule>(rules, Rule::id) {

    /**
     * Appends without checking the id, so the new rule ends up last.
     */
    fun save(rule: Rule) = items.update { it + rule }

    fun search(query: String): List<Rule> = items.value.filter {
        // The query can match either the name or the pattern, ignoring case.
        it.name.contains(query, ignoreCase = true) || it.pattern.contains(query, ignoreCase = true)
    }
}
