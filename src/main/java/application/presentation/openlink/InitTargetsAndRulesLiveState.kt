package application.presentation.openlink

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

/**
 * Initializes targets and rules into the live component state.
 *
 * Combines the latest available rules and targets, then applies them to
 * [BaseOpenLinkComponent.targetsAndRules] on the main dispatcher.
 */
internal suspend fun BaseOpenLinkComponent.initTargetsAndRulesLiveState() {
    // Nothing is applied until both flows emit once; then each emission from either side reapplies
    // it with the other's latest value.
    services.rulesRepository.fetchAll()
        .combine(services.targetsRepository.fetchAll()) { rules, targets ->
            withContext(dispatchers.main) {
                targetsAndRules = TargetsAndRules(
                    targets = targets,
                    rules = rules,
                )
            }
        }.collect()
}
