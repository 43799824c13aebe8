/*
 * Tests the targets tab in the same way. Targets come from localTarget() seeds, the tab is opened
 * through the domain component, and assertions read the list model, the detail slot and the
 * repository. The detail test runs a real shell command from a target and waits on the file it
 * writes. The last test uses the central client's list of installations held by the test app.
 */
package application.domain

import application.*
import application.presentation.main.MainComponent
import application.presentation.main.domain.DomainComponent
import application.presentation.main.domain.targets.*
import application.presentation.main.domain.targets.TargetsComponent.Child
import central.shared.dto.InstallationDto
import java.nio.file.Files
import kotlin.test.*
import org.junit.jupiter.api.Test

class TargetsTest {
    private val installation = InstallationDto("i", "Laptop", "desktop")

    /**
     * Selects the targets tab on every call before reading it.
     */
    private fun TestApp.targets(): TargetsComponent {
        val domain = (main().childStack.value.active.instance as MainComponent.Child.Domain).component
        domain.onTargetsTabClicked()
        return (domain.childStack.value.active.instance as DomainComponent.Child.Targets).component
    }

    private fun TargetsComponent.list() = (children.value.list as Child.List).component
    /**
     * Returns the raw detail child, which these tests see as null, Empty, Detail, Add or Install.
     */
    private fun TargetsComponent.detail() = children.value.detail
    private fun TargetsComponent.listModel() = list().model.value as TargetsListModel.Loaded

    @Test
    fun `the tab lists, filters, reorders, selects and opens the add and install screens`() =
        appTest(targets = listOf(localTarget("a"), localTarget("b", enabled = false), localTarget("c"))) { app ->
            val targets = app.targets()
            val list = targets.list()
            // Destructures the stored order, which starts as a, b, c.
            val (a, _, c) = app.core.targetsRepository.fetchAll().value
            // Moving a onto c gives b, c, a.
            list.onReorder(a, c)
            assertEquals(listOf("b", "c", "a"), targets.listModel().targets.map { it.id })
            targets.setMultiPane(true)
            list.onTargetClicked("b")
            assertEquals("b", targets.listModel().selectedTargetId)
            // In multi-pane mode a click shows the Detail child and the list records the
            // selection.
            assertIs<Child.Detail>(targets.detail())
            list.onFilterDisabledClicked()
            assertEquals(TargetsListModel.ListFilter.DISABLED, targets.listModel().filter)
            list.onAddTargetClicked()
            // Back from Add leaves Empty rather than null because the pane is split.
            assertIs<Child.Add>(targets.detail()).component.onBackClicked()
            assertIs<Child.Empty>(targets.detail())
            // Choosing an installation opens the Install child, which carries the same DTO.
            list.onInstallClicked(installation)
            assertEquals(installation, assertIs<Child.Install>(targets.detail()).component.install)
        }

    @Test
    fun `the detail opens, updates and deletes its target`() {
        val file = Files.createTempDirectory("target").resolve("opened")
        // Target a runs sh -c to write the word opened and a newline into the temp file, so
        // opening it can be checked by reading that file.
        appTest(targets = listOf(localTarget("a", listOf("sh", "-c", "echo opened > '$file'")), localTarget("b"))) { app ->
            val targets = app.targets()
            targets.list().onTargetClicked("a")
            val detail = assertIs<Child.Detail>(targets.detail()).component
            // Reads the loaded target again on every call, so it sees updates.
            fun target() = assertIs<TargetDetailModel.Loaded>(detail.model.value).target
            detail.onOpenClicked(target())
            assertEquals("opened\n", awaitFile(file))
            detail.onUpdate(target().copy(name = "Renamed"))
            assertEquals("Renamed", target().name)
            detail.onDeleteClicked(target())
            assertEquals(listOf("b"), app.core.targetsRepository.fetchAll().value.map { it.id })
            // Deleting closes the detail and leaves only b in the repository.
            assertNull(targets.detail())
        }
    }

    @Test
    fun `an installation is deleted on Central, an unknown one gives a toast and stays`() =
        appTest(installations = listOf(installation)) { app ->
            val targets = app.targets()
            fun install() = assertIs<Child.Install>(targets.detail()).component
            // The first delete succeeds: the installation leaves the central client's list and the
            // Install child closes.
            targets.list().onInstallClicked(installation)
            install().onDeleteClicked()
            assertEquals(emptyList(), app.core.centralClient.remoteTargets.installations.value)
            assertNull(targets.detail())
            // The same installation is now unknown to Central, so the delete is refused with a 404
            // and a single toast.
            targets.list().onInstallClicked(installation)
            install().onDeleteClicked()
            assertEquals(
                listOf("The installation could not be deleted\nThe request was refused (404)"),
                app.toasts.map { it.message },
            )
            // The cast still succeeds, which shows the failed delete keeps the Install child open.
            install()
        }
}
