/*
 * Puts the open-link screen on top so exactly one copy stays in the stack.
 */
package application.presentation.main

import application.presentation.main.MainComponent.Config

/**
 * Earlier OpenLink entries are dropped before appending, e.g. [Home, OpenLink, Settings] becomes
 * [Home, Settings, OpenLink].
 */
internal suspend fun MainComponent.navigateToOpenLink(url: String) = navigation.navigate(
    transformer = { stack ->
        stack.filter { instance ->
            instance::class != Config.OpenLink::class
        } + Config.OpenLink
    },
    onComplete = { _, _ -> },
)
