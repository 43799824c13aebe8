/*
 * Wires the main open-link screen into BaseOpenLinkComponent, passing the incoming URL flow and
 * the leave callback in the base's argument order.
 */
package application.presentation.main.openlink

import application.presentation.AppComponentContext
import application.presentation.IncomingUrl
import application.presentation.openlink.BaseOpenLinkComponent
import kotlinx.coroutines.flow.Flow

class OpenLinkMainComponent(
    context: AppComponentContext,
    onLeaveOpenLinkWindow: () -> Unit,
    openLinkUrlFlow: Flow<IncomingUrl>
) : BaseOpenLinkComponent(
    context,
    openLinkUrlFlow,
    onLeaveOpenLinkWindow
)
