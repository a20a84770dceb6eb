/*
 * Makes a RecyclerView intercept every touch so that its item views never receive touch events.
 */
package app.reward.upload

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

internal object ConsumeAllTouchListener : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent,
    ) = true
}
