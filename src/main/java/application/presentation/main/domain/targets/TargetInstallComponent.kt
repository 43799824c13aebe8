/*
 * Backs a screen for one installation entry. Back navigates away; delete asks the central client
 * to remove the installation by its id together with this machine's installation identifier. On
 * success the screen closes; on error a toast shows a fixed failure line followed by the specific
 * client error, and the user stays put.
 */
package application.presentation.main.domain.targets

import application.core.notifications.Toast
import application.presentation.AppComponentContext
import application.presentation.util.centralClientError
import application.presentation.util.decompose.componentScope

import central.client.CentralClientResult
import central.shared.dto.InstallationDto

import kotlinx.coroutines.launch

/**
 * Services and other context members come from the given context by delegation; install is public
 * so the view can read it.
 */
class TargetInstallComponent(
    context: AppComponentContext,
    val install: InstallationDto,
    private val navigateBack: () -> Unit,
) : AppComponentContext by context {
    /**
     * Both click handlers launch their work in this scope.
     */
    private val scope = componentScope()

    fun onBackClicked() {
        scope.launch {
            navigateBack()
        }
    }

    fun onDeleteClicked() {
        scope.launch {
            val result = services.centralClient.remoteTargets.deleteInstallation(
                id = install.id,
                installationIdentifier = services.applicationDirectories.installationIdentifier,
            )

            when (result) {
                is CentralClientResult.Error -> {
                    services.notifications.toast(
                        Toast(
                            message = buildString {
                                append(services.i18n.strings.main.targets.deleteInstallFailed)
                                // Splits the generic failure text from the specific error onto
                                // separate lines.
                                append("\n")
                                append(services.i18n.strings.centralClientError(result.error))
                            },
                        ),
                    )
                }
                is CentralClientResult.Success -> {
                    navigateBack()
                }
            }
        }
    }
}
