/*
 * Drives an open-link window by holding an OpenLinkModel that starts as Loading and becomes Loaded
 * once a URL arrives, whether from the incoming flow or from user edits. Every URL edit goes
 * through onUrlEdited, which clears the meta info and re-splits the link targets into applicable
 * and other lists using the router and rules. Four background jobs keep the model live: incoming
 * URLs, target and rule updates, delayed URL normalization, and meta info fetching keyed on that
 * cleared meta info. Each user action normalizes the current URL and records a link event before
 * doing its work, and most actions then close the window through onLeaveOpenLinkWindow.
 */
package application.presentation.openlink

import application.core.links.LinkEvent
import application.core.links.LinkEventPayload
import application.core.links.SentLink
import application.core.notifications.Toast
import application.core.targets.LinkTarget
import application.core.targets.RemoteTargetSpec
import application.core.url.RealUrlRouter
import application.core.url.UrlMetaInfo
import application.core.url.UrlMetaInfoFetcher
import application.core.url.UrlRouter
import application.presentation.AppComponentContext
import application.presentation.IncomingUrl
import application.presentation.util.decompose.componentScope
import application.presentation.util.decompose.registerComponentJob
import application.presentation.util.decompose.toStateFlow
import central.shared.dto.InstallationDto
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shared.system.os.currentOS
import application.core.rules.Rule
import io.github.oshai.kotlinlogging.KotlinLogging
import shared.util.mergeListValues

internal val logger = KotlinLogging.logger {}

/**
 * The targets and rules the open-link window routes against, as last read.
 */
data class TargetsAndRules(
    val targets: List<LinkTarget>,
    val rules: List<Rule>,
)

/**
 * Subclasses inherit all of the model, routing and action handling. The context's members, such as
 * services, dispatchers and lifecycle, are reached by delegation. onLeaveOpenLinkWindow is called
 * after a bookmark, an open, a send, or a back press.
 */
abstract class BaseOpenLinkComponent(
    context: AppComponentContext,
    private val incomingUrlFlow: Flow<IncomingUrl>,
    private val onLeaveOpenLinkWindow: () -> Unit,
) : AppComponentContext by context {

    /**
     * All four live-state jobs and every action coroutine run in this one scope, so they share its
     * lifetime.
     */
    private val scope = componentScope()

    /**
     * One router instance serves both routing in onUrlEdited and normalize, so both use the same
     * rules.
     */
    internal val urlRouter: UrlRouter = RealUrlRouter()

    /**
     * Starts as Loading. The first onUrlEdited call replaces it with a Loaded model, and nothing
     * shown here sets it back to Loading.
     */
    internal val mutableModel = MutableValue<OpenLinkModel>(OpenLinkModel.Loading)
    /**
     * Mutable and internal, so TargetRouteUpdate can work with it through the component reference
     * it is given.
     */
    internal var targetsAndRules = TargetsAndRules(targets = emptyList(), rules = emptyList())
    /**
     * The read-only view exposed to the UI. The two flow pipelines below also observe it, so every
     * write to mutableModel can trigger normalization or a fetch.
     */
    val model: Value<OpenLinkModel> = mutableModel

    /**
     * The four jobs run concurrently, so no ordering between incoming URLs and the first target
     * load is guaranteed.
     */
    init {
        registerComponentJob(scope) {
            initIncomingUrlLiveState()
        }
        registerComponentJob(scope) {
            initTargetsAndRulesLiveState()
        }
        registerComponentJob(scope) {
            initUrlNormalization()
        }
        registerComponentJob(scope) {
            initMetaInfoFetching()
        }
    }

    /**
     * An incoming URL is treated exactly like a typed edit: it replaces the current URL and drops
     * its meta info.
     */
    private suspend fun initIncomingUrlLiveState() {
        incomingUrlFlow.collect { incomingUrl ->
            onUrlEdited(incomingUrl.url)
        }
    }

    private suspend fun initTargetsAndRulesLiveState() {
        // The repositories are read on the io dispatcher. Each combined emission is then handed to
        // TargetRouteUpdate on main, where the model is written.
        withContext(dispatchers.io) {
            combine(
                services.targetsRepository.fetchAll(),
                services.rulesRepository.fetchAll(),
            ) { targets, rules -> targets to rules }
                .collect { (targets, rules) ->
                    withContext(dispatchers.main) {
                        // Runs for every change in either repository, because combine re-emits
                        // with the latest value from both.
                        TargetRouteUpdate(this@BaseOpenLinkComponent, targets, rules).invoke(this)
                    }
                }
        }
    }

    // Replaces the edited url with its normalized form once the user stops typing.
    private suspend fun initUrlNormalization() {
        // The five-second debounce means a URL is only normalized once the model has stayed
        // unchanged for five seconds.
        model.toStateFlow(lifecycle)
            .debounce(5.seconds)
            .mapLatest { model ->
                when (model) {
                    // Loading carries no URL, so it maps to null and filterNotNull drops it.
                    OpenLinkModel.Loading -> null
                    is OpenLinkModel.Loaded -> model.url
                }
            }
            .filterNotNull()
            .filter { it.isNotBlank() }
            .distinctUntilChanged()
            .collect { url ->
                val normalizedUrl = normalize(url)
                // Only a changed URL is written back. onUrlEdited always resets the meta info to
                // EMPTY, so writing an identical URL would still change the model and start a
                // fresh fetch.
                if (normalizedUrl != url) {
                    onUrlEdited(normalizedUrl)
                }
            }
    }

    /**
     * The fetcher is created once and reused for the initial load and for every later change.
     */
    private suspend fun initMetaInfoFetching() {
        val urlMetaInfoFetcher = UrlMetaInfoFetcher()

        // Do a quick initial load if possible.
        val initialModel = model.value as? OpenLinkModel.Loaded
        // This only fires when a URL was already set before the job started. Otherwise the flow
        // below handles the first fetch.
        if (initialModel?.url?.isNotBlank() == true) {
            val metaInfo = withContext(dispatchers.io) {
                urlMetaInfoFetcher.fetch(normalize(initialModel.url))
            }
            updateMetaInfo(metaInfo)
        }

        // Keep listening for changes and trigger a refresh when url changes.
        model.toStateFlow(lifecycle)
            .debounce(1.seconds)
            .mapLatest { model ->
                when (model) {
                    // Loading has no URL to fetch for, so it maps to null and filterNotNull drops
                    // it.
                    OpenLinkModel.Loading -> null
                    // Only a model whose meta info an edit has dropped needs a fetch.
                    is OpenLinkModel.Loaded -> normalize(model.url).takeIf { model.metaInfo == UrlMetaInfo.EMPTY }
                }
            }
            .filterNotNull()
            .filter { it.isNotBlank() }
            .collect { url ->
                updateMetaInfo(withContext(dispatchers.io) { urlMetaInfoFetcher.fetch(url) })
            }
    }

    /**
     * Writes on main, like the other model updates. If the model were Loading, the result would be
     * discarded and the model left as it is.
     */
    internal suspend fun updateMetaInfo(metaInfo: UrlMetaInfo) {
        withContext(dispatchers.main) {
            mutableModel.value = when (val model = mutableModel.value) {
                is OpenLinkModel.Loaded -> model.copy(metaInfo = metaInfo)
                OpenLinkModel.Loading -> model
            }
        }
    }

    /**
     * Builds or copies a Loaded model with the new URL and empty meta info, then routes it with no
     * explicit targets or rules. route therefore recombines the lists the model already holds and
     * splits them again against the new URL.
     */
    fun onUrlEdited(url: String) {
        mutableModel.value = urlRouter.route(model.value.let { model ->
            when (model) {
                OpenLinkModel.Loading -> OpenLinkModel.Loaded(url = url, metaInfo = UrlMetaInfo.EMPTY)
                is OpenLinkModel.Loaded -> model.copy(url = url, metaInfo = UrlMetaInfo.EMPTY)
            }
        })
    }

    /**
     * An empty URL still routes. Both background pipelines filter out blank URLs, so no
     * normalization or fetch follows.
     */
    fun onUrlCleared() {
        onUrlEdited("")
    }

    /**
     * Normalizes the URL, records a copy event, then copies. The takeIf yields null on Android,
     * which skips the toast; on other systems the toast shows the copied URL.
     */
    fun onUrlCopyClicked() {
        scope.launch {
            when (val model = model.value) {
                // error throws IllegalStateException inside the launched coroutine, not in the
                // caller.
                OpenLinkModel.Loading -> error("onUrlCopyClicked() is not available while loading")
                is OpenLinkModel.Loaded -> normalize(model.url)
                    .also { url ->
                        services.linksRepository.recordLinkEvent(url, LinkEvent(payload = LinkEventPayload.CopiedToClipboard), model.metaInfo)
                        services.platform.copyToClipboard(url)
                    }.takeIf { currentOS.isNotAndroid() }?.let { url ->
                        services.notifications.toast(
                            Toast(services.i18n.strings.copiedToClipboard + "\n" + url)
                        )
                    }
            }
        }
    }

    /**
     * Normalizes the URL, records the event with the current meta info, then passes the URL to the
     * platform share call.
     */
    fun onShareButtonClicked() {
        scope.launch {
            when (val model = model.value) {
                OpenLinkModel.Loading -> error("onShareLinkClicked() is not available while loading")
                is OpenLinkModel.Loaded -> normalize(model.url)
                    .also { url ->
                        services.linksRepository.recordLinkEvent(url, LinkEvent(payload = LinkEventPayload.SharedWithSystem), model.metaInfo)
                        services.platform.shareLink(url)
                    }
            }
        }
    }

    /**
     * Normalizes the URL and records a QR-code event for it.
     */
    fun onQrCodeButtonClicked() {
        scope.launch {
            when (val model = model.value) {
                OpenLinkModel.Loading -> error("onQrCodeButtonClicked() is not available while loading")
                is OpenLinkModel.Loaded -> normalize(model.url)
                    .also { url ->
                        services.linksRepository.recordLinkEvent(url, LinkEvent(payload = LinkEventPayload.DisplayedQrCode))
                    }
            }
        }
    }

    /**
     * Order matters here. The link returned by recordLinkEvent is copied with isBookmarked = true and
     * saved before the toast is shown and the window is closed.
     */
    fun onBookmarkButtonClicked() {
        scope.launch {
            when (val model = model.value) {
                // Throws inside the coroutine if no URL has loaded yet, so nothing is recorded or
                // saved.
                OpenLinkModel.Loading -> error("Bookmark action is not available while loading")
                is OpenLinkModel.Loaded -> normalize(model.url)
                    .let { url ->
                        services.linksRepository.recordLinkEvent(url, LinkEvent(payload = LinkEventPayload.AddedToBookmarks), model.metaInfo)
                    }.let { link ->
                        link.copy(isBookmarked = true).also { bookmarkedLink ->
                            services.linksRepository.update(bookmarkedLink)
                        }
                    }
                    .let {
                        services.notifications.toast(
                            Toast(services.i18n.strings.openLink.linkBookmarked)
                        )
                    }
                    .let {
                        // Reached only after the toast call returns, so the window closes after
                        // the bookmark is saved.
                        onLeaveOpenLinkWindow()
                    }
            }
        }
    }

    /**
     * The event is recorded before the open runs, and the open itself runs on io. The window
     * closes only after openWithTarget returns.
     */
    fun onOpenWithTarget(linkTarget: LinkTarget) {
        scope.launch {
            when (val model = model.value) {
                OpenLinkModel.Loading -> error("onOpenWithTarget() is not available while loading")
                is OpenLinkModel.Loaded -> normalize(model.url)
                    .also { url ->
                        services.linksRepository.recordLinkEvent(url, LinkEvent(payload = LinkEventPayload.OpenedInLocalTarget(linkTargetName = linkTarget.name)), model.metaInfo)
                    }.let { url ->
                        withContext(dispatchers.io) { openWithTarget(linkTarget, url) }
                    }.let {
                        onLeaveOpenLinkWindow()
                    }
            }
        }
    }

    /**
     * Sends to a whole installation: the SentLink carries only the device id, with no target id.
     */
    fun onOpenRemoteLink(installation: InstallationDto) {
        scope.launch {
            when (val model = model.value) {
                OpenLinkModel.Loading -> error("onOpenRemoteLink() is not available while loading")
                is OpenLinkModel.Loaded -> normalize(model.url)
                    .also { url ->
                        services.linksRepository.recordLinkEvent(url, LinkEvent(
                            payload = LinkEventPayload.SentToRemoteInstallation(
                                installationName = installation.name,
                                installationType = installation.type,
                            )
                        ), model.metaInfo)
                    }.let { url ->
                        services.sentLinksRepository.save(SentLink(url = url, recipientDeviceId = installation.id))
                    }.let {
                        onLeaveOpenLinkWindow()
                    }
            }
        }
    }

    /**
     * The target's spec must be a RemoteTargetSpec, otherwise the cast throws before anything is
     * recorded. Both the device id and the target id come from that spec.
     */
    fun onOpenRemoteLink(linkTarget: LinkTarget) {
        scope.launch {
            when (val model = model.value) {
                OpenLinkModel.Loading -> error("onOpenRemoteLink() is not available while loading")
                is OpenLinkModel.Loaded -> (linkTarget.spec as RemoteTargetSpec).also {  remoteTargetSpec ->
                    normalize(model.url)
                        .also { url ->
                            services.linksRepository.recordLinkEvent(url, LinkEvent(
                                payload = LinkEventPayload.SentToRemoteTarget(
                                    installationName = remoteTargetSpec.installation.name,
                                    installationType = remoteTargetSpec.installation.type,
                                    remoteTargetName = linkTarget.name,
                                )
                            ), model.metaInfo)
                        }.let { url ->
                            services.sentLinksRepository.save(SentLink(
                                url = url,
                                recipientDeviceId = remoteTargetSpec.installation.id,
                                recipientTargetId = remoteTargetSpec.targetId,
                            ))
                        }.let {
                            onLeaveOpenLinkWindow()
                        }
                }
            }
        }
    }

    /**
     * Launched in the scope so the close runs like the other actions' closes rather than inline in
     * the click.
     */
    fun onTopBarBackButtonClicked() {
        scope.launch {
            onLeaveOpenLinkWindow()
        }
    }

    /**
     * Moves the router's normalize call onto the io dispatcher. Every action and both pipelines
     * use this wrapper.
     */
    private suspend fun normalize(url: String): String =
        withContext(dispatchers.io) {
            urlRouter.normalize(url)
        }
}

/**
 * Routes the model's URL against the given targets and rules.
 * Any argument left null falls back to what the model already holds.
 */
fun UrlRouter.route(
    model: OpenLinkModel,
    targets: List<LinkTarget>? = null,
    remoteTargets: Map<InstallationDto, List<LinkTarget>>? = null,
    rules: List<Rule>? = null,
): OpenLinkModel.Loaded = when (model) {
    // A Loading model has no lists of its own, so any missing argument becomes empty.
    OpenLinkModel.Loading -> applyRouting(
        model,
        targets ?: emptyList(),
        remoteTargets ?: emptyMap(),
        rules ?: emptyList(),
    )

    is OpenLinkModel.Loaded -> applyRouting(
        model,
        targets ?: (model.applicableTargets + model.otherTargets),
        remoteTargets ?: model.applicableRemoteTargets.mergeListValues(model.otherRemoteTargets.groupByInstallations()),
        rules ?: model.rules,
    )
}

/**
 * Splits targets for a Loaded model. A Loading model has no URL to match, so every target is
 * listed as other, with remote targets flattened out of their installation map.
 */
private fun UrlRouter.applyRouting(
    model: OpenLinkModel,
    targets: List<LinkTarget>,
    remoteTargets: Map<InstallationDto, List<LinkTarget>>,
    rules: List<Rule>,
): OpenLinkModel.Loaded = when (model) {
    // No URL yet: everything is listed as "other"
    OpenLinkModel.Loading -> OpenLinkModel.Loaded(
        otherTargets = targets,
        otherRemoteTargets = remoteTargets.flatMap { it.value },
        rules = rules,
    )

    is OpenLinkModel.Loaded -> {
        // The router's own route picks the targets that match the URL under the rules. Everything
        // else is derived from this list.
        val applicableTargets = route(model.url, targets, rules)
        // Disabled targets are dropped from the other list. For example, with A and B enabled, C
        // disabled and applicable [A], the result is [B].
        val otherTargets = targets.filter { it.enabled } - applicableTargets.toSet()
        // Routes each installation's targets separately, then removes installations with no match
        // so they don't appear as empty groups.
        val applicableRemoteTargets = remoteTargets
            .mapValues { (_, installationTargets) -> route(model.url, installationTargets, rules) }
            .filterValues { it.isNotEmpty() }
        // Filters per installation with the same rule as local targets: keep a target only if it
        // is enabled and not already applicable for that installation.
        val otherRemoteTargets = remoteTargets.flatMap { (installation, installationTargets) ->
            installationTargets.filter { target ->
                target.enabled && applicableRemoteTargets[installation]?.contains(target) != true
            }
        }
        // The URL and meta info are kept from the input model; only the target lists and rules are
        // replaced.
        model.copy(
            applicableTargets = applicableTargets,
            applicableRemoteTargets = applicableRemoteTargets,
            otherTargets = otherTargets,
            otherRemoteTargets = otherRemoteTargets,
            rules = rules,
        )
    }
}

/** Groups remote targets by their installation; every target must have a [RemoteTargetSpec]. */
fun List<LinkTarget>.groupByInstallations(): Map<InstallationDto, List<LinkTarget>> =
    groupBy { target -> (target.spec as RemoteTargetSpec).installation }
