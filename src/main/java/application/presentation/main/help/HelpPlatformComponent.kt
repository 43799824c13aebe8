/*
 * Decompose component that delegates everything to the given ComponentContext and adds nothing.
 */
package application.presentation.main.help

import com.arkivanov.decompose.ComponentContext

class HelpPlatformComponent(context: ComponentContext) : ComponentContext by context
