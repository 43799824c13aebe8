package application.presentation.main.account

import com.arkivanov.decompose.value.Value

/**
 * Interface for mobile authentication.
 */
interface MobileAuthComponent {
    /** The current authentication model state */
    val model: Value<MobileAuthModel>

    /** Handles a click on the sign-in button */
    fun signInButtonClicked()
}
