/*
 * Component with no state or behaviour of its own beyond the delegated app context.
 */
package application.presentation.main.domain.targets

import application.presentation.AppComponentContext

class TargetEmptyComponent(context: AppComponentContext) : AppComponentContext by context
