/*
 * Builds the application for tests on the test's scheduler, with real core and presentation
 * services, a recording platform and update checker, a temporary directory and a lifecycle the
 * test drives. appTest creates a TestApp, sets the onboarding flag, runs the block and then
 * destroys the lifecycle. The target helpers make LinkTarget values, and writingTarget with
 * awaitFile lets a test see what a started local command received.
 */
package application

import application.core.AppDispatchers
import application.core.Platform
import application.core.RealCoreServices
import application.core.notifications.Noteworthy
import application.core.notifications.SystemNotification
import application.core.notifications.Toast
import application.core.rules.Rule
import application.core.targets.LinkTarget
import application.core.targets.LocalTargetSpec
import application.core.targets.RemoteTargetSpec
import application.deeplinks.AppLink
import application.presentation.RealAppComponentContext
import application.presentation.RealAppServices
import application.presentation.RealPresentationServices
import application.presentation.main.MainComponent
import application.presentation.system.NoPushNotificationHandler
import application.presentation.system.PushNotificationHandler
import application.presentation.updates.InAppUpdates
import application.presentation.util.coroutines.NavFlow
import central.shared.dto.InstallationDto
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.backhandler.BackDispatcher
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.resume
import java.nio.file.Files
import java.nio.file.Path as NioPath
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.runTest
import okio.Path
import okio.Path.Companion.toOkioPath
import shared.system.files.ApplicationDirectories
import stubs.DesktopDefaultBrowserHandler

/** The host as a test sees it: what would reach the desktop is recorded. */
class RecordingPlatform : Platform {
    override val name = "Test"
    val clipboard = mutableListOf<String>()
    val shared = mutableListOf<String>()
    val browsed = mutableListOf<Path>()
    /**
     * Each call only appends to its list, so a test can assert on what reached the clipboard,
     * sharing or file browsing, in call order.
     */
    override fun copyToClipboard(text: String) { clipboard += text }
    override fun shareLink(url: String) { shared += url }
    override fun browseFileDirectory(path: Path) { browsed += path }
}

/**
 * Counts update checks instead of performing them.
 */
class RecordingInAppUpdates : InAppUpdates {
    var checks = 0
    override suspend fun triggerUpdateCheck() { checks++ }
}

/**
 * The program as the example joins it, on the test's scheduler: real core services over a temporary
 * directory, a resumed lifecycle, and what the notifications publish collected.
 */
class TestApp(
    val scope: TestScope,
    targets: List<LinkTarget>,
    rules: List<Rule>,
    installations: List<InstallationDto>,
    pushNotificationHandler: PushNotificationHandler,
) {
    /**
     * A new directory for each TestApp, so separate tests share no application directories.
     */
    val directory: NioPath = Files.createTempDirectory("app")
    val platform = RecordingPlatform()
    val updates = RecordingInAppUpdates()
    val core = RealCoreServices(platform, targets, rules, installations, ApplicationDirectories(directory.toOkioPath()))
    val services = RealAppServices(
        core,
        RealPresentationServices(DesktopDefaultBrowserHandler(), pushNotificationHandler = pushNotificationHandler, inAppUpdates = updates),
    )
    /**
     * Unconfined on the test scheduler: coroutines launched on it start at once, so state changes
     * are visible as soon as a call returns. The tests rely on this for their immediate
     * assertions. The same dispatcher serves as both dispatchers in AppDispatchers.
     */
    val dispatcher = UnconfinedTestDispatcher(scope.testScheduler)
    /**
     * Starts in the initialized state; main resumes it and appTest destroys it.
     */
    val lifecycle = LifecycleRegistry()
    /**
     * Tests call back() on it to press back in the component tree.
     */
    val back = BackDispatcher()
    val context = RealAppComponentContext(DefaultComponentContext(lifecycle, backHandler = back), services, AppDispatchers(dispatcher, dispatcher))
    val toasts = mutableListOf<Toast>()
    val systemNotifications = mutableListOf<SystemNotification>()
    val noteworthy = mutableListOf<Noteworthy>()

    init {
        // Launched in backgroundScope, which runTest cancels at the end, so these endless
        // collections don't keep the test running.
        scope.backgroundScope.launch(dispatcher) { core.notifications.toasts.collect { toasts += it } }
        scope.backgroundScope.launch(dispatcher) { core.notifications.systemNotifications.collect { systemNotifications += it } }
        scope.backgroundScope.launch(dispatcher) { core.notifications.noteworthy.collect { noteworthy += it } }
    }

    /** The root as the example starts it; app links and system URLs are the test's to send. */
    fun main(
        appLinks: NavFlow<AppLink.Main> = NavFlow(),
        externalUrls: MutableSharedFlow<String> = MutableSharedFlow(),
    ): MainComponent = MainComponent(context, appLinks, externalUrls).also { lifecycle.resume() }
}

/** Runs [block] with a [TestApp]; onboarding is done unless [firstRun]. */
fun appTest(
    targets: List<LinkTarget> = emptyList(),
    rules: List<Rule> = emptyList(),
    installations: List<InstallationDto> = emptyList(),
    pushNotificationHandler: PushNotificationHandler = NoPushNotificationHandler,
    firstRun: Boolean = false,
    block: suspend TestScope.(TestApp) -> Unit,
) = runTest {
    // Applied before block runs, so the components built in main read the intended onboarding
    // flag.
    val app = TestApp(this, targets, rules, installations, pushNotificationHandler)
    app.core.userSettingsRepository.setOnboardingDone(!firstRun)
    try {
        block(app)
    } finally {
        // Runs even when block throws, so the components are still taken through destroy.
        app.lifecycle.destroy()
    }
}

/**
 * The default command true exits at once, and the display name is "Target " followed by the id.
 */
fun localTarget(id: String, command: List<String> = listOf("true"), enabled: Boolean = true, iconHash: String? = null) =
    LinkTarget(id, "Target $id", enabled, iconHash, LocalTargetSpec(command))

/**
 * A remote target has no icon hash and points, on the given installation, at the id with "-there"
 * appended.
 */
fun remoteTarget(id: String, installation: InstallationDto, enabled: Boolean = true) =
    LinkTarget(id, "Remote $id", enabled, null, RemoteTargetSpec(installation, "$id-there"))

/** A local target whose command writes the argument it gets to [file]. */
fun writingTarget(id: String, file: NioPath) =
    localTarget(id, listOf("sh", "-c", "printf %s \"\$1\" > '$file'", "sh"))

/** Waits, in real time, for a started process to write [file]. */
fun awaitFile(file: NioPath): String {
    // Checks up to 100 times, 50 ms apart, which is about five seconds. Requiring a size above
    // zero skips a file that exists but is not yet written.
    repeat(100) {
        if (Files.exists(file) && Files.size(file) > 0) return Files.readString(file)
        Thread.sleep(50)
    }
    // error throws IllegalStateException, which fails the test.
    error("$file was not written")
}
