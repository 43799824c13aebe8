/*
 * Builds the production set of core services from a host Platform and the starting targets, rules
 * and installations. Properties are initialized in declaration order, and some are built from
 * earlier ones: the account service reads the OIDC client, and the URL normalizer uses the
 * sanitizer. Any reordering has to keep each dependency above its user, or it would be passed
 * before it is set. Links, sent links and settings always start empty or at their defaults.
 */
package application.core

import application.core.account.AccountService
import application.core.links.LinksRepository
import application.core.links.SentLinksRepository
import application.core.notifications.Notifications
import application.core.rules.Rule
import application.core.rules.RulesRepository
import application.core.settings.UserSettingsRepository
import application.core.targets.LinkTarget
import application.core.targets.TargetsRepository
import application.core.url.UrlNormalizer
import application.core.url.UrlOpenerFactory
import application.core.url.UrlRedirectionResolver
import application.core.url.UrlSanitizer
import central.client.CentralClient
import central.shared.dto.InstallationDto
import shared.oidc.OidcClient
import shared.resources.i18n.I18n
import shared.system.files.ApplicationDirectories

/**
 * Builds every core service for the program, the repositories starting with the given items.
 */
class RealCoreServices(
    override val platform: Platform,
    targets: List<LinkTarget> = emptyList(),
    rules: List<Rule> = emptyList(),
    installations: List<InstallationDto> = emptyList(),
    override val applicationDirectories: ApplicationDirectories = ApplicationDirectories(),
) : CoreServices {
    /**
     * Seeded with the given targets; the rules repository below is seeded the same way.
     */
    override val targetsRepository = TargetsRepository(targets)
    override val rulesRepository = RulesRepository(rules)
    override val linksRepository = LinksRepository()
    override val sentLinksRepository = SentLinksRepository()
    override val userSettingsRepository = UserSettingsRepository()
    override val oidc = OidcClient()
    /**
     * Declared after oidc, so the account follows that same instance.
     */
    override val account = AccountService(oidc)
    override val i18n = I18n()
    override val notifications = Notifications()
    override val urlOpenerFactory = UrlOpenerFactory()
    /**
     * The given installations are handed to the central client.
     */
    override val centralClient = CentralClient(installations)
    override val urlSanitizer = UrlSanitizer()
    /**
     * Declared after urlSanitizer, so both share one sanitizer.
     */
    override val urlNormalizer = UrlNormalizer(urlSanitizer)
    override val urlRedirectionResolver = UrlRedirectionResolver()
}
