package application.presentation.openlink

import application.presentation.AppComponentContext
import application.presentation.IncomingUrl

import kotlinx.coroutines.flow.Flow

/** Concrete open-link UI component. */
class OpenLinkComponent(
    context: AppComponentContext,
    incomingUrlFlow: Flow<IncomingUrl>,
    onLeaveOpenLinkWindow: () -> Unit,
) : BaseOpenLinkComponent(
    context = context,
    incomingUrlFlow = incomingUrlFlow,
    onLeaveOpenLinkWindow = onLeaveOpenLinkWindow,
)
