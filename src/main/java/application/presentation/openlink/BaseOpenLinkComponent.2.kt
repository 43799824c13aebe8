package application.presentation.openlink

import application.core.rules.Rule
import application.core.targets.LinkTarget
import application.core.targets.RemoteTargetSpec
import application.core.url.UrlRouter

import central.shared.dto.InstallationDto

import io.github.oshai.kotlinlogging.KotlinLogging

import shared.util.mergeListValues

private val logger = KotlinLogging.logger {}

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
    // For a Loaded model, omitted targets are rebuilt from both lists; other remote targets are
    // flat, so they are regrouped by installation before merging.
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
        val applicableTargets = route(model.url, targets, rules)
        // Disabled targets never appear under "other"; subtracting a set drops every occurrence of
        // an applicable target.
        val otherTargets = targets.filter { it.enabled } - applicableTargets.toSet()
        // Installations with no matching target are dropped here, yet their enabled targets still
        // land in otherRemoteTargets.
        val applicableRemoteTargets = remoteTargets
            .mapValues { (_, installationTargets) -> route(model.url, installationTargets, rules) }
            .filterValues { it.isNotEmpty() }
        // Membership is checked per installation, so a target applicable on one installation can
        // still be listed as other for another.
        val otherRemoteTargets = remoteTargets.flatMap { (installation, installationTargets) ->
            installationTargets.filter { target ->
                target.enabled && applicableRemoteTargets[installation]?.contains(target) != true
            }
        }
        // url and metaInfo carry over unchanged.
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
