/*
 * Component adding no state or actions beyond the delegated context.
 */
package application.presentation.main.domain.rules

import application.presentation.AppComponentContext

class RuleEmptyComponent(
    context: AppComponentContext
) : AppComponentContext by context
