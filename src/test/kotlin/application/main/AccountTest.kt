/*
 * Tests signing in, signing up and the account screen. signIn() reaches the desktop and mobile
 * auth components through the main stack, and the test OIDC client signs in as the principal user.
 * After a sign-in succeeds, the main component moves to the domain one second later in virtual
 * time. assertDomainAfterOneSecond checks this by advancing the test scheduler to just before and
 * just past that point.
 */
package application.main

import application.appTest
import application.awaitFile
import application.core.account.AccountState
import application.localTarget
import application.presentation.main.MainComponent
import application.presentation.main.MainComponent.Child
import application.presentation.main.MainComponent.Config
import application.presentation.main.account.DesktopAuthComponent
import application.presentation.main.account.DesktopAuthModel.Loaded
import application.presentation.main.account.MobileAuthComponent
import application.presentation.main.account.MobileAuthModel
import application.remoteTarget
import application.writingTarget
import central.shared.dto.InstallationDto
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import org.junit.jupiter.api.Test
import shared.oidc.OidcState
import shared.oidc.Principal

class AccountTest {
    /**
     * The principal that the test sign-in produces, which the models are compared against.
     */
    private val user = Principal("user")
    private fun MainComponent.active() = childStack.value.active.configuration
    private fun MainComponent.child() = childStack.value.active.instance

    /**
     * Sign-up is opened through onNavigateToSignUp and sign-in through the top bar menu. Both
     * screens expose a desktop and a mobile component, returned as that pair.
     */
    private fun MainComponent.signIn(up: Boolean): Pair<DesktopAuthComponent, MobileAuthComponent> =
        if (up) { onNavigateToSignUp(); assertIs<Child.SignUp>(child()).component.let { it.desktop to it.mobile } }
        else { onSignInTopBarMenuClicked(); assertIs<Child.SignIn>(child()).component.let { it.desktop to it.mobile } }

    /** Domain comes one second after signing in, not before. */
    private fun TestScope.assertDomainAfterOneSecond(main: MainComponent) {
        val screen = main.active()
        // At 999 ms the screen must be unchanged. Two more ms pass 1000, and runCurrent runs the
        // task now due, after which the domain is on top.
        advanceTimeBy(999)
        assertEquals(screen, main.active())
        advanceTimeBy(2)
        runCurrent()
        assertEquals(Config.Domain, main.active())
    }

    @Test
    fun `desktop sign-in and sign-up open the provider page in the picked target, then the domain`() {
        // The same body runs once for sign-in and once for sign-up, each with its own temp file
        // and a fresh app.
        for (up in listOf(false, true)) {
            val file = Files.createTempFile("oidc", ".txt")
            val target = writingTarget("w", file)
            appTest(targets = listOf(target, localTarget("off", enabled = false))) { app ->
                val main = app.main()
                val desktop = main.signIn(up).first
                // Only the enabled target is offered; the disabled one named off is left out.
                assertEquals(Loaded.SignedOut(listOf(target)), desktop.model.value)
                desktop.onSignInTargetClicked(target)
                assertEquals(Loaded.SignedIn(listOf(target), user), desktop.model.value)
                // The writing target receives the provider url, whose last path part depends on
                // up.
                assertEquals("http://localhost:8080/oidc/sign-" + if (up) "up" else "in", awaitFile(file))
                assertDomainAfterOneSecond(main)
            }
        }
    }

    @Test
    fun `desktop sign-in fails on a target that cannot open the page, and cancel signs out`() = appTest(
        targets = listOf(localTarget("a")),
    ) { app ->
        val main = app.main()
        val desktop = main.signIn(false).first
        // The expected list is built afresh, so the model's list must equal it by value.
        val targets = listOf(localTarget("a"))
        // A remote target cannot open the page, so the model stays signed out with an error naming
        // the target and the OIDC state stays SignedOut.
        desktop.onSignInTargetClicked(remoteTarget("r", InstallationDto("i", "Phone", "mobile")))
        assertEquals(Loaded.SignedOut(targets, "'Remote r' is not a local target"), desktop.model.value)
        assertEquals(OidcState.SignedOut, app.core.oidc.state.value)

        // Signing in directly on the OIDC client also updates the desktop model, so that model
        // follows the shared state.
        app.core.oidc.signIn(null)
        assertEquals(Loaded.SignedIn(targets, user), desktop.model.value)
        // Cancel signs the client out and leaves Cancelled as the message.
        desktop.onCancelSigningInButtonClicked()
        assertEquals(Loaded.SignedOut(targets, "Cancelled"), desktop.model.value)
        assertEquals(OidcState.SignedOut, app.core.oidc.state.value)

        // Cancelled within the signed-in second: no domain after it.
        desktop.onSignInTargetClicked(targets[0])
        assertEquals(Loaded.SignedIn(targets, user), desktop.model.value)
        desktop.onCancelSigningInButtonClicked()
        // 2000 ms covers the one-second delay, yet the screen stays SignIn, so cancelling drops
        // the pending move to the domain.
        advanceTimeBy(2_000)
        assertEquals(Loaded.SignedOut(targets, "Cancelled"), desktop.model.value)
        assertEquals(Config.SignIn, main.active())
    }

    @Test
    fun `mobile sign-in and sign-up sign in, then the domain`() {
        for (up in listOf(false, true)) appTest { app ->
            val main = app.main()
            val mobile = main.signIn(up).second
            assertEquals(MobileAuthModel.SignedOut(), mobile.model.value)
            // The mobile button signs in at once, with no target to pick.
            mobile.signInButtonClicked()
            assertEquals(MobileAuthModel.SignedIn(user), mobile.model.value)
            assertEquals(OidcState.SignedIn(user), app.core.oidc.state.value)
            assertDomainAfterOneSecond(main)
        }
    }

    @Test
    fun `account follows the sign-in state and signing out shows the sign-in screen`() = appTest { app ->
        val main = app.main()
        // The account model follows the OIDC state both ways, and signing out from it puts the
        // sign-in screen on top.
        main.onAccountTopBarMenuClicked()
        val account = assertIs<Child.Account>(main.child()).component
        assertEquals(AccountState.SignedOut, account.model.value)
        app.core.oidc.signIn(null)
        assertEquals(AccountState.SignedIn(user), account.model.value)
        account.signOutButtonClicked()
        assertEquals(OidcState.SignedOut, app.core.oidc.state.value)
        assertEquals(Config.SignIn, main.active())
    }
}
