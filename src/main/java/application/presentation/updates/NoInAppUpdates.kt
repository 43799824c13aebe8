/*
 * InAppUpdates whose update check returns at once without doing anything.
 */
package application.presentation.updates

object NoInAppUpdates : InAppUpdates {
    override suspend fun triggerUpdateCheck() {
        // no op
    }
}
