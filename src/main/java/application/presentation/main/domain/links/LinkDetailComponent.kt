package application.presentation.main.domain.links

import application.core.links.Link
import application.core.links.LinkEvent
import application.core.links.LinkEventPayload
import application.core.notifications.Toast
import application.presentation.AppComponentContext
import application.presentation.util.coroutines.NavFlowEmitter
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob

import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

import shared.system.os.currentOS

/**
 * Link Detail component receives a [String] of a Link ID, loads the Link and tracks events
 * about the Link over time with [LinkEvent]s.
 * From here, the User can share [Link]s, toggle bookmarks and copy the Link to the clipboard.
 */
class LinkDetailComponent(
    context: AppComponentContext,
    linkId: String,
    internal val incomingUrlEmitter: NavFlowEmitter<String>,
    private val navigateBack: () -> Unit,
) : AppComponentContext by context {

    private val scope: CoroutineScope = componentScope()
    internal val mutableModel: MutableValue<LinkDetailModel> =
        MutableValue(LinkDetailModel.Loading)

    /**
     * This is a read-only view of mutableModel for observers.
     */
    val model: Value<LinkDetailModel> = mutableModel

    init {
        // The model stays Loading until the first emission. Each later emission replaces it with
        // the newest Link and events.
        registerComponentJob(scope) {
            services.linksRepository.fetchWithEvents(linkId).collect {
                mutableModel.value = LinkDetailModel.Loaded(it.link, it.events)
            }
        }
    }

    fun onBackClicked() {
        scope.launch {
            navigateBack()
        }
    }

    /**
     * Called when the User presses the "Open Link" button.
     * Links received from a remote installation with a known target are opened in that target
     * and recorded in the history; otherwise the URL is handed to [incomingUrlEmitter].
     */
    fun onOpenLinkClicked(
        link: Link,
        lastEvent: LinkEvent,
    ) {
        scope.launch {
            val payload = lastEvent.payload
            // Only the payload of the last event decides the route. Every other payload goes
            // straight to the incoming URL flow.
            if (payload !is LinkEventPayload.ReceivedFromRemote) {
                // Not received from a remote installation: hand the URL over to the incoming URL flow.
                incomingUrlEmitter.emit(link.url)
            } else {
                val targetId = when (payload) {
                    // This `when` has no else branch, so these two cases cover every
                    // ReceivedFromRemote payload. The installation without a target maps to null.
                    LinkEventPayload.ReceivedFromRemoteInstallation -> null
                    is LinkEventPayload.ReceivedFromRemoteInstallationWithTarget -> payload.targetId
                }
                if (targetId == null) {
                    // No target was given, fall back to the incoming URL flow.
                    services.notifications.toast(
                        Toast(message = services.i18n.strings.main.links.incomingLinkWithoutTarget)
                    )
                    incomingUrlEmitter.emit(link.url)
                } else {
                    // Incoming Link from Remote Installation has a target. Use the Target
                    // to open the content if it is known here.
                    if (!services.targetsRepository.exists(targetId)) {
                        // The target is unknown here, fall back to the incoming URL flow.
                        services.notifications.toast(
                            Toast(message = services.i18n.strings.main.links.incomingLinkTargetNotFound)
                        )
                        incomingUrlEmitter.emit(link.url)
                    } else {
                        // The exists check above is what makes taking the first emission
                        // reasonable: it takes one snapshot of the target and suspends until that
                        // first value arrives.
                        val target = services.targetsRepository.fetch(targetId).first()

                        services.notifications.toast(
                            Toast("${services.i18n.strings.main.links.incomingLinkOpenedIn} " +
                                    target.name)
                        )

                        // Open the link of the target, and record it in the history.
                        withContext(dispatchers.io) {
                            // Opening runs on the IO dispatcher. If it throws, the history event
                            // and the back navigation below are skipped.
                            services.urlOpenerFactory.urlOpenerFor(target).open(link.url)
                        }
                        // The event is recorded only after the URL was handed to the target's
                        // opener, and under the target's name.
                        services.linksRepository.recordLinkEvent(
                            url = link.url,
                            event = LinkEvent(
                                payload = LinkEventPayload.OpenedInLocalTarget(target.name)
                            ),
                        )

                        navigateBack()
                    }
                }
            }
        }
    }

    fun onCopyLinkClicked(url: String) {
        scope.launch {
            services.linksRepository.recordLinkEvent(
                url = url,
                event = LinkEvent(payload = LinkEventPayload.CopiedToClipboard)
            )
            services.platform.copyToClipboard(url)

            // On Android no toast is shown after copying.
            if (currentOS.isNotAndroid()) {
                services.notifications.toast(
                    Toast(message = "${services.i18n.strings.copiedToClipboard}\n$url")
                )
            }
        }
    }

    fun onDeleteClicked(link: Link) {
        scope.launch {
            services.linksRepository.delete(link)
            // The Link is deleted first, and only then does the component navigate back.
            onBackClicked()
        }
    }

    fun onShareButtonClicked(url: String) {
        scope.launch {
            services.linksRepository.recordLinkEvent(
                url = url,
                event = LinkEvent(payload = LinkEventPayload.SharedWithSystem)
            )

            services.platform.shareLink(url)
        }
    }

    fun onQrCodeButtonClicked(url: String) {
        scope.launch {
            services.linksRepository.recordLinkEvent(
                url = url,
                event = LinkEvent(payload = LinkEventPayload.DisplayedQrCode)
            )
        }
    }

    fun onToggleBookmarkedClicked(link: Link) {
        scope.launch {
            val repository = services.linksRepository
            val isCurrentlyBookmarked = link.isBookmarked

            // The event is recorded before the bookmark flag is updated, so it names the action
            // taken, not the resulting state.
            repository.recordLinkEvent(
                url = link.url,
                event = LinkEvent(
                    payload = when {
                        isCurrentlyBookmarked -> LinkEventPayload.RemovedFromBookmarks
                        else -> LinkEventPayload.AddedToBookmarks
                    }
                )
            )

            // The new state is the inverse of the Link passed in, not of the latest loaded model.
            // Every other field is kept by the copy.
            repository.update(link.copy(isBookmarked = !isCurrentlyBookmarked))
        }
    }
}
