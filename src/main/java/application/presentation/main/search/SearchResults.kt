/*
 * Holds three lists of search results, each empty by default.
 */
package application.presentation.main.search

import application.core.links.Link
import application.core.rules.Rule
import application.core.targets.LinkTarget

data class SearchResults(
    val links: List<Link> = emptyList(),
    val targets: List<LinkTarget> = emptyList(),
    val rules: List<Rule> = emptyList(),
) {
    /**
     * Computed once at construction; true only when all three lists are empty.
     */
    val isEmpty =
        links.isEmpty() && targets.isEmpty() && rules.isEmpty()
}
