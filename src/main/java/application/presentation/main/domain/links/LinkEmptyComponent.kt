/*
 * Holds no state of its own and delegates every AppComponentContext member to the wrapped context.
 */
package application.presentation.main.domain.links

import application.presentation.AppComponentContext

class LinkEmptyComponent(
    context: AppComponentContext
) : AppComponentContext by context
