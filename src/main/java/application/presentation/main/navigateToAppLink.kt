/*
 * Replaces the navigation stack with whatever navigationStackForAppLink builds for a main-section
 * app link.
 */
package application.presentation.main

import application.deeplinks.AppLink
import com.arkivanov.decompose.router.stack.navigate

internal suspend fun MainComponent.navigateToAppLink(appLink: AppLink.Main) = navigation.navigate {
    navigationStackForAppLink(appLink)
}
