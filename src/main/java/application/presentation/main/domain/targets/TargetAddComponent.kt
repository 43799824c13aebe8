/*
 * Component for the add-target screen: it delegates to the app context, and back clicks launch the
 * supplied navigation callback in its scope.
 */
package application.presentation.main.domain.targets

import application.presentation.AppComponentContext
import application.presentation.util.decompose.componentScope
import kotlinx.coroutines.launch

class TargetAddComponent(
	context: AppComponentContext,
	private val navigateBack: () -> Unit,
) : AppComponentContext by context {

	private val scope = componentScope()

	fun onBackClicked() {
		scope.launch {
			navigateBack()
		}
	}
}
