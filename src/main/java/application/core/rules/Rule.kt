package application.core.rules

/**
 * Sends the URLs that [pattern] (a regular expression) finds a match in to the targets of [targetIds].
 */
data class Rule(
    val id: String,
    val name: String,
    val pattern: String,
    val targetIds: List<String>,
    val enabled: Boolean = true,
)
