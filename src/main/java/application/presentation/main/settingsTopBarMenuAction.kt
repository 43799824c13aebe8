/*
 * Exposes the main component's settings top-bar click handler as a plain callback.
 */
package application.presentation.main

internal fun MainComponent.settingsTopBarMenuAction(): () -> Unit = this::onSettingsTopBarMenuClicked
