/*
 * Decompose component that only delegates to its ComponentContext and adds no behaviour.
 */
package application.presentation.main.help

import com.arkivanov.decompose.ComponentContext

class HelpHomeComponent(context: ComponentContext) : ComponentContext by context
