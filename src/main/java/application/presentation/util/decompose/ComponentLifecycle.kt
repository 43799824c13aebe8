/*
 * Ties a coroutine to a Decompose component lifecycle through two helpers. The first relaunches
 * the block on each start and cancels it on stop, so the work runs only between start and stop.
 * The second launches the block once, on create, and cancels it on destroy. Each helper keeps its
 * Job in a local variable that its callbacks capture and share.
 */
package application.presentation.util.decompose

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun ComponentContext.registerComponentJob(
    scope: CoroutineScope,
    block: suspend () -> Unit
) {
    var job: Job? = null

    lifecycle.subscribe(object : Lifecycle.Callbacks {
        override fun onCreate() {}
        override fun onStart() {
            // Cancelling any leftover job first means a repeated start never leaves two copies of
            // the block running.
            job?.cancel()
            job = scope.launch { block() }
        }
        override fun onResume() {}
        override fun onPause() {}
        override fun onStop() {}
        override fun onDestroy() {}
    })

    lifecycle.subscribe(object : Lifecycle.Callbacks {
        override fun onCreate() {}
        override fun onStart() {}
        override fun onResume() {}
        override fun onPause() {}
        override fun onStop() {
            job?.cancel()
            job = null
        }
        override fun onDestroy() {}
    })
}

fun ComponentContext.registerPersistentComponentJob(
    scope: CoroutineScope,
    block: suspend () -> Unit
) {
    var job: Job? = null

    lifecycle.subscribe(object : Lifecycle.Callbacks {
        override fun onCreate() {
            // Unsubscribing inside the callback makes the launch one-shot, so the block starts
            // only once.
            lifecycle.unsubscribe(this)
            job?.cancel()
            job = scope.launch { block() }
        }
        override fun onStart() {}
        override fun onResume() {}
        override fun onPause() {}
        override fun onStop() {}
        override fun onDestroy() {}
    })

    // On an already destroyed lifecycle no destroy callback is added, because it would never fire.
    if (lifecycle.state == Lifecycle.State.DESTROYED) {
        job?.cancel()
        job = null
    } else {
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onCreate() {}
            override fun onStart() {}
            override fun onResume() {}
            override fun onPause() {}
            override fun onStop() {}
            override fun onDestroy() {
                job?.cancel()
                job = null
            }
        })
    }
}
