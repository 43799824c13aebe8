/*
 * Declares the data and host services that components reach through one object. The repositories
 * hold links, sent links, targets, rules and settings as flows. The other members cover sign-in,
 * strings, notifications, the host platform, opening URLs, directories, the central server client
 * and URL cleanup.
 */
package application.core

import application.core.account.AccountService
import application.core.links.LinksRepository
import application.core.links.SentLinksRepository
import application.core.notifications.Notifications
import application.core.rules.RulesRepository
import application.core.settings.UserSettingsRepository
import application.core.targets.TargetsRepository
import application.core.url.UrlNormalizer
import application.core.url.UrlOpenerFactory
import application.core.url.UrlRedirectionResolver
import application.core.url.UrlSanitizer
import central.client.CentralClient
import shared.oidc.OidcClient
import shared.resources.i18n.I18n
import shared.system.files.ApplicationDirectories

/**
 * The data and host services every component reaches through its context.
 */
interface CoreServices {
    val targetsRepository: TargetsRepository
    val rulesRepository: RulesRepository
    val linksRepository: LinksRepository
    val sentLinksRepository: SentLinksRepository
    val userSettingsRepository: UserSettingsRepository
    val account: AccountService
    val oidc: OidcClient
    val i18n: I18n
    val notifications: Notifications
    /**
     * Comes from outside; RealCoreServices takes it as a constructor argument.
     */
    val platform: Platform
    val urlOpenerFactory: UrlOpenerFactory
    val applicationDirectories: ApplicationDirectories
    val centralClient: CentralClient
    val urlSanitizer: UrlSanitizer
    /**
     * In RealCoreServices, this is built on the same urlSanitizer instance exposed above.
     */
    val urlNormalizer: UrlNormalizer
    val urlRedirectionResolver: UrlRedirectionResolver
}
