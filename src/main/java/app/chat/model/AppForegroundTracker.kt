/*
 * Counts started and resumed activities through the activity lifecycle callbacks, and treats the
 * app as in the foreground while at least one activity is started. When the started count goes
 * from zero to one, every registered listener is called with true. When it drops to zero, a task
 * is posted on the main thread to run after 800 ms. A start within that window removes the pending
 * task before it runs. The counts move only after this object is registered as the application's
 * lifecycle callbacks.
 */
package app.chat.model

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.voice.room.WarmUpTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object AppForegroundTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Holds the number of activities between onStart and onStop, and isInForeground reads it.
     */
    val startedCount = AtomicInteger(0)
    /**
     * A pause with no matching resume would push this below zero, so onActivityPaused sets it back
     * to 0.
     */
    val resumedCount = AtomicInteger(0)
    /**
     * The copy-on-write list lets listeners be added or removed while onActivityStarted is
     * iterating over it.
     */
    val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()
    val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the most recent task posted by onActivityStopped so that the next start can remove it
     * from the handler.
     */
    @Volatile var pendingStopTask: WarmUpTask? = null

    fun isInForeground(): Boolean = startedCount.get() > 0
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) {
        if (resumedCount.decrementAndGet() < 0) resumedCount.set(0)
    }

    override fun onActivityResumed(activity: Activity) {
        resumedCount.incrementAndGet()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityStarted(activity: Activity) {
        // A stop followed by a start within 800 ms, such as 1 → 0 → 1, removes the queued task so
        // that it never runs.
        pendingStopTask?.let { handler.removeCallbacks(it) }
        pendingStopTask = null

        val count = startedCount.incrementAndGet()
        // Listeners hear only the 0 → 1 change: starting a second activity makes the count 2 and
        // calls no listener.
        if (count == 1) {
            for (listener in listeners) {
                // A failing listener must not stop the others
                runCatching {
                    listener.invoke(true)
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        val count = startedCount.decrementAndGet()
        // Stops can outnumber starts, so a count of -1 is reset to 0 before the delayed task is
        // scheduled.
        if (count <= 0) {
            startedCount.set(0)
            val task = WarmUpTask(19)
            pendingStopTask = task
            handler.postDelayed(task, 800)
        }
    }

}
