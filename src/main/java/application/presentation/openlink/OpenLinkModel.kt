/*
 * Describes the open-link screen state as either Loading or Loaded; Loaded carries the URL, its
 * meta info, the rules and the target lists.
 */
package application.presentation.openlink

import application.core.rules.Rule
import application.core.targets.LinkTarget
import application.core.url.UrlMetaInfo

import central.shared.dto.InstallationDto

sealed interface OpenLinkModel {

    /**
     * Every field defaults to empty; only the applicable remote targets are grouped by
     * installation, while the other remote targets stay a flat list.
     */
    data class Loaded(
        val url: String = "",
        val metaInfo: UrlMetaInfo = UrlMetaInfo.EMPTY,
        val applicableTargets: List<LinkTarget> = emptyList(),
        val applicableRemoteTargets: Map<InstallationDto, List<LinkTarget>> = emptyMap(),
        val otherTargets: List<LinkTarget> = emptyList(),
        val otherRemoteTargets: List<LinkTarget> = emptyList(),
        val rules: List<Rule> = emptyList(),
    ) : OpenLinkModel

    data object Loading : OpenLinkModel
}
