/*
 * Combines core and presentation services into one service type.
 */
package application.presentation

import application.core.CoreServices

interface AppServices : CoreServices, PresentationServices
