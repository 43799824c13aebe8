/*
 * Takes the before and after lists and ignores both, doing nothing.
 */
package application.presentation.main

public class SearchTopBarMenuBringToFrontDone : (List<*>, List<*>) -> Unit {

    override fun invoke(
        before: List<*>,
        after: List<*>
    ) { // empty
    }

}
