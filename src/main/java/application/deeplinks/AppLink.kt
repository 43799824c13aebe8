package application.deeplinks

/**
 * A place in the app that a link asks for.
 */
sealed interface AppLink {
    sealed interface Main : AppLink {
        sealed interface Domain : Main {
            data class Links(val linkId: String? = null) : Domain
            data class Targets(val targetId: String? = null) : Domain
            data class Rules(val ruleId: String? = null) : Domain
        }

        data class Search(val query: String) : Main
    }
}
