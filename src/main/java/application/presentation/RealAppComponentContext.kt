/*
 * Wraps a Decompose ComponentContext so it also carries app services and dispatchers, delegating
 * every ComponentContext member to the wrapped context.
 */
package application.presentation

import application.core.AppDispatchers

import com.arkivanov.decompose.ComponentContext

class RealAppComponentContext(
    context: ComponentContext,
    override val services: AppServices,
    override val dispatchers: AppDispatchers = AppDispatchers()
) : AppComponentContext, ComponentContext by context {
    /**
     * Wraps the receiver context, typically a child's, while passing on this instance's services
     * and dispatchers. The services are rewrapped in RealAppServices, with both delegates pointing
     * at the same services object.
     */
    override fun ComponentContext.withAppContext(): AppComponentContext {
        return RealAppComponentContext(
            context = this,
            services = RealAppServices(
                coreServices = services,
                presentationServices = services
            ),
            dispatchers = dispatchers
        )
    }
}
