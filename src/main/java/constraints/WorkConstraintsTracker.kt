/*
 * Watches only those constraint controllers that apply to the work spec and reports their combined
 * state to the listener. Tracking runs on the given dispatcher. The returned job is the parent of
 * the coroutine, so cancelling it stops tracking.
 */
package constraints

import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

private val TAG = Logger.tagWithPrefix("WorkConstraintsTracker")

fun WorkConstraintsTracker.trackConstraints(
    workSpec: WorkSpec,
    dispatcher: CoroutineDispatcher,
    listener: OnConstraintsStateChangedListener
): Job {
    // The fresh job is placed in the scope's context, which makes the launched coroutine its child
    // and lets the caller cancel it.
    val job = Job()
    CoroutineScope(dispatcher + job).launch {
        val controllers = controllers.filter { controller ->
            controller.hasConstraint(workSpec)
        }

        // Each applicable controller gives one state flow, and combine only emits once every one
        // of these flows has emitted.
        val states = controllers.map { controller ->
            controller.track()
        }

        // The first state that is not "met" wins; all met reports met
        combine(states) { current ->
            current.find { state ->
                state != ConstraintsMet
            } ?: ConstraintsMet
        }
            .distinctUntilChanged()
            .collect { state -> listener.onConstraintsStateChanged(workSpec, state) }
    }
    return job
}
