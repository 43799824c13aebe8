/*
 * Runs the app end to end for a single URL given on the command line. It builds one local target
 * that runs the given command and one rule that matches every URL, then wires them into real
 * services. It drives the root component on the main dispatcher until the open-link screen has
 * loaded a model for the URL. It then prints the targets and opens the URL with the first
 * applicable one. Finally it waits for the processes that opening started, and exits.
 */
package application

import application.core.RealCoreServices
import application.core.rules.Rule
import application.core.targets.LinkTarget
import application.core.targets.LocalTargetSpec
import application.presentation.RealAppComponentContext
import application.presentation.RealAppServices
import application.presentation.RealPresentationServices
import application.presentation.main.MainComponent
import application.presentation.openlink.OpenLinkModel
import application.presentation.util.coroutines.NavFlow
import application.presentation.util.decompose.toStateFlow
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.resume
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import stubs.DesktopDefaultBrowserHandler
import stubs.DesktopPlatform

/**
 * The example start: hands the URL to the app as the system would, prints how the open-link window
 * routes it and opens it with the first applicable target.
 * Arguments: URL [the local target's command ...], the command being `echo` by default.
 */
fun main(args: Array<String>) {
    val url = args.firstOrNull() ?: error("usage: URL [command ...]")
    // With only a URL given, the command is ["echo"], so the target is named "echo" and opening it
    // runs `echo URL`.
    val command = args.drop(1).ifEmpty { listOf("echo") }
    val target = LinkTarget(id = "local", name = command.first(), enabled = true, iconHash = null, spec = LocalTargetSpec(command))
    // The pattern ".*" matches inside any URL, so this rule routes every URL to the local target.
    val rule = Rule(id = "all", name = "Every URL", pattern = ".*", targetIds = listOf(target.id))
    val services = RealAppServices(
        coreServices = RealCoreServices(DesktopPlatform(), targets = listOf(target), rules = listOf(rule)),
        presentationServices = RealPresentationServices(DesktopDefaultBrowserHandler()),
    )
    // These processes are excluded when the program waits for children at the end, so only
    // processes started from here are joined.
    val earlierChildren = ProcessHandle.current().children().toList() // such as a build daemon, when run from Maven
    runBlocking(Dispatchers.Main) {
        // A failure on the main thread prints its stack trace and ends the process with status 1.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> e.printStackTrace(); exitProcess(1) }
        val lifecycle = LifecycleRegistry()
        val main = MainComponent(RealAppComponentContext(DefaultComponentContext(lifecycle), services), NavFlow(), flowOf(url))
        // The lifecycle is resumed only after MainComponent exists, so its stack and jobs are set
        // up before it becomes active.
        lifecycle.resume()
        val activeChild = main.childStack.toStateFlow(lifecycle).map { it.active.instance }
        // Suspends until the stack's active child is the open-link screen, which MainComponent
        // brings up when the URL from flowOf(url) reaches its incoming-URL flow.
        val openLink = activeChild.filterIsInstance<MainComponent.Child.OpenLink>().first().component
        // Earlier model states, and loaded ones for another URL or with no targets, are skipped
        // until a matching Loaded model arrives.
        val model = openLink.model.toStateFlow(lifecycle).filterIsInstance<OpenLinkModel.Loaded>()
            .first { it.url == url && (it.applicableTargets + it.otherTargets).isNotEmpty() }
        println("applicable targets: ${model.applicableTargets.map { it.name }}")
        println("other targets: ${model.otherTargets.map { it.name }}")
        // With no applicable target, nothing is opened and the program goes straight to teardown.
        model.applicableTargets.firstOrNull()?.let { applicable ->
            openLink.onOpenWithTarget(applicable)
            // Waits until the open-link screen is no longer active, for example after it pops
            // itself from the stack.
            activeChild.first { it !is MainComponent.Child.OpenLink }
        }
        lifecycle.destroy()
    }
    // Each new child, such as the started command, is joined, so its output is complete before the
    // exit.
    ProcessHandle.current().children().filter { it !in earlierChildren }.forEach { it.onExit().join() }
    exitProcess(0)
}
