package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * Process-wide cache of panel views, bound to at most one activity at a time. The activity is held
 * weakly, and the cache is cleared when that activity is destroyed so it does not keep it alive.
 */
object GiftPanelPreloader {
    private const val MAX_CACHE = 20
    val viewCache = ArrayDeque<View>(MAX_CACHE)
    var panelView: RecyclerView? = null
    var preloadTask: IdleTaskHandler? = null
    var activityRef: WeakReference<Activity>? = null

    private val destroyObserver = PopupLifecycleObserver()

    fun preload(context: Context) {
        // Walk the ContextWrapper chain to find the hosting activity
        var current: Context = context
        var activity: Activity? = null
        while (true) {
            if (current is Activity) {
                activity = current
                break
            }
            if (current !is ContextWrapper) {
                break
            }
            current = current.baseContext
        }
        // Without a live, non-finishing activity there is nothing to preload for, so the call does
        // nothing.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        // A different activity, or a collected one, invalidates the cached views and the pending
        // idle task, which were built with the old context.
        if (activityRef?.get() !== activity) {
            reset()
        }
        // Only one idle task is queued at a time; repeat calls while one is pending do nothing.
        if (preloadTask != null) return
        // 缓存满时停止预加载
        if (viewCache.size >= MAX_CACHE) return

        activityRef = WeakReference(activity)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(destroyObserver)
        // The same RecyclerView is reused as the parent for every preloaded view until reset.
        val baseView = panelView ?: buildPanelView(context).also { panelView = it }
        val inflater = LayoutInflater.from(context)
        val task = IdleTaskHandler(activity, inflater, baseView, 0)
        preloadTask = task
        Looper.myQueue().addIdleHandler(task)
    }

    /**
     * Must run on the same looper thread that called preload, since it removes the handler from
     * that thread's queue.
     */
    fun reset() {
        preloadTask?.let {
            Looper.myQueue().removeIdleHandler(it)
        }
        preloadTask = null
        viewCache.clear()
        panelView = null
        activityRef = null
    }

    private fun buildPanelView(context: Context): RecyclerView {
        return RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 4)
        }
    }
}
