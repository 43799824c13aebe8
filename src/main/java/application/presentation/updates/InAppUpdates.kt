/*
 * A single suspending entry point for starting an update check.
 */
package application.presentation.updates

interface InAppUpdates {
    suspend fun triggerUpdateCheck()
}
