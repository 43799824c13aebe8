/*
 * Exposes install navigation as a callback that takes the installation and forwards it unchanged.
 */
package application.presentation.main.domain.targets

import central.shared.dto.InstallationDto

internal class NavigateToInstallCallback(private val component: TargetsComponent) : (InstallationDto) -> Unit by { installationDto ->
    component.navigateToInstall(installationDto = installationDto)
}
