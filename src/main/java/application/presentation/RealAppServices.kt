/*
 * Builds an AppServices by forwarding core members to one object and presentation members to
 * another.
 */
package application.presentation

import application.core.CoreServices

class RealAppServices(
    coreServices: CoreServices,
    presentationServices: PresentationServices
) : AppServices,
    CoreServices by coreServices,
    PresentationServices by presentationServices
