/*
 * Base for trackers whose subclasses start, stop and read a state. updateState stores each new
 * value under one lock and, on change, hands a copied listener list to the TaskExecutor from
 * taskConfig.fourth. Listeners added or removed afterwards therefore do not affect that dispatch.
 */
package app.constraints.tracker

import android.content.Context
import app.dispatch4.ToolbarBinding
import app.executor.TaskExecutor
import app.image.webp.DispatchRunnable

internal abstract class BaseStateTracker(
    context: Context,
    val taskConfig: ToolbarBinding,
) {
    val appContext: Context = context.applicationContext
    val lock = Any()

    val listeners = LinkedHashSet<Any>()
    var currentState: Any? = null

    abstract fun startTracking()
    abstract fun stopTracking()
    abstract fun readState(): Any?

    fun updateState(next: Any?) {
        synchronized(lock) {
            val prev = currentState
            // A null previous state always dispatches, even when next is also null.
            if (prev == null || prev != next) {
                currentState = next
                val snapshot: List<Any> = listeners.toList()
                val executor = taskConfig.fourth as TaskExecutor
                executor.execute(DispatchRunnable(snapshot, 13, this))
            }
        }
    }
}
