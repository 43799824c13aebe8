/*
 * Defines a component context that carries the application's services and dispatchers alongside
 * Decompose's ComponentContext.
 */
package application.presentation

import application.core.AppDispatchers

import com.arkivanov.decompose.ComponentContext

interface AppComponentContext : ComponentContext {
    val services: AppServices
    val dispatchers: AppDispatchers
    fun ComponentContext.withAppContext(): AppComponentContext
}
