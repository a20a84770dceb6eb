package app.valnoto

import android.graphics.Rect
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.E_2
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import androidx.work.Worker
import app.agency.AgencyRepository
import app.buffer.DrawConstants
import app.buffer.DrawHolder
import app.live.room.KickedUtils
import app.live.room.RoomLogAdapter
import app.live.room.RoomLogFragment
import app.media.loader.ClosableHolder
import app.voice.profile.CountdownState
import app.voice.profile.LeadVisual
import cache.HandlerCache
import callback.PendingCallback
import com.bumptech.glide.RequestManager
import com.solvifen.app.feature.call.CallMatchActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdCodeInput
import com.google.android.material.textfield.TextInputLayout
import com.google.androidgamesdk.ChoreographerCallback
import common.IndexedTask
import config.DebugFlags
import dispatch.MenuHost
import download.DownloadTask
import drag.ScrollDispatcher
import executor.ExecutorHolder
import fling.FlingController
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.time.Instant
import java.util.LinkedHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level
import logging.TaskLogger
import model.TaskQueue
import network.ReportSender
import org.json.JSONObject
import power.WakeLockHolder
import reference.TrackedReference
import render.RendererHolder
import request.ReportRequest
import resource.ResourceHolder
import rpc.PendingRpc
import scroll.FloatAnimatorHolder
import scroll.RecyclerScrollState
import session.ConnectionHolder
import session.SessionHolder
import status.StatusEvent
import storage.PrefsStore
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.core.PkgDownloadStatus
import tech.renlefen.mgp.logger.SudLogger
import viewstate.ViewStateController

/**
 * Runnable that performs one of several deferred actions on [target]; [kind] selects the action.
 */
class TaskRunner(val target: Any?, val kind: Int) : Runnable {

    constructor(layout: FrameLayout, sheet: FrameLayout) : this(sheet, 19)

    // Holds the download task weakly so a pending timeout check does not keep it alive.
    constructor(task: DownloadTask) : this(WeakReference(task), 28)

    /**
     * Dispatches on kind; the target is cast to the type that kind expects, so a target of any
     * other type throws ClassCastException here.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val overlay = target as ValnoToOverlay
                if (!overlay.hasPendingScroll) return
                val row = overlay.bagRow
                if (row.childCount <= 0) {
                    overlay.reset(false, false)
                    return
                }

                overlay.applyPadding()

                val dragging = overlay.isDragging
                val hiddenView = overlay.container
                val hideRunnable = overlay.hideTask

                if (!dragging) {
                    val headerWidth = overlay.headerView.width
                    val offset = overlay.dpToPx(12)
                    val paddingStart = row.paddingStart
                    val paddingEnd = row.paddingEnd
                    val firstChild = row.getChildAt(0)
                    val childLeft = firstChild?.left ?: -1
                    val expectedPadding = if (headerWidth <= 0) 0 else headerWidth + offset

                    // Wait until the row is laid out with the header-sized padding on both sides.
                    val needsRepadding = expectedPadding <= 0 ||
                        (paddingStart != expectedPadding || paddingEnd != expectedPadding || childLeft != paddingStart)

                    // Retries on the next frame until layout settles; the row never scrolls while
                    // its padding is still wrong.
                    if (needsRepadding) {
                        overlay.rowCount++
                        if (overlay.rowCount == 1 || overlay.rowCount % 10 == 0) {
                            overlay.headerView.width
                            row.width
                            row.paddingStart
                            row.paddingEnd
                            overlay.computeHeaderSpace()
                            row.childCount
                        }
                        hiddenView.postOnAnimation(hideRunnable)
                        return
                    }
                }

                val currentHeaderWidth = overlay.headerView.width
                if (overlay.selectedIndex < 0) {
                    overlay.selectedIndex = overlay.measureContentWidth()
                }
                val contentWidth = overlay.selectedIndex

                // Content that fits within the header width needs no scrolling, so only the next
                // frame is scheduled.
                if (contentWidth <= currentHeaderWidth) {
                    hiddenView.postOnAnimation(hideRunnable)
                    return
                }

                val now = SystemClock.uptimeMillis()
                // A zero start time marks a fresh scroll; the current translation is taken as the
                // base offset, clamped to at least 0.
                if (overlay.scrollStartMs == 0L) {
                    overlay.scrollStartMs = now
                    val startOffset = -row.translationX
                    overlay.velocity = if (startOffset < 0f) 0f else startOffset
                }

                val threshold = overlay.swipeThreshold
                val displayMetrics = overlay.context.resources.displayMetrics

                // Offset grows linearly with time: threshold is in dp per second, so 92 dp/s at
                // density 2.0 over 500 ms adds 92 px to the starting velocity offset.
                val moved = threshold * displayMetrics.density / 1000f *
                    (now - overlay.scrollStartMs) + overlay.velocity
                overlay.scrollOffset = moved

                // More queued bags make the row scroll faster, up to 2.5x.
                val pending = overlay.pendingBags.count
                // Example: 4 pending bags give 92 * 1.5 = 138; 12 or more give the capped 92 * 2.5
                // = 230. With none queued the base rate of 92 is used.
                val boostedThreshold = if (pending <= 0) 92f else 92f * minOf(pending / 8f + 1.0f, 2.5f)
                // When the rate changes, the current offset becomes the new base and the clock
                // restarts, so the row continues from where it is instead of jumping.
                if (boostedThreshold != overlay.swipeThreshold) {
                    overlay.swipeThreshold = boostedThreshold
                    overlay.velocity = moved
                    overlay.scrollStartMs = now
                }

                val scrollLimit = maxOf(0, contentWidth - currentHeaderWidth).toFloat()
                // Reaching the end pins the row at the limit and resets the overlay, which ends
                // this frame loop.
                if (moved >= scrollLimit) {
                    row.childCount
                    overlay.recycleAll()
                    overlay.scrollOffset = scrollLimit
                    row.translationX = -scrollLimit
                    overlay.reset(false, false)
                    return
                }

                row.translationX = -moved

                if (!overlay.startLogged) {
                    overlay.startLogged = true
                    val firstBag = row.getChildAt(0)
                    SystemClock.uptimeMillis()
                    firstBag?.left
                    overlay.recycleAll()
                }

                overlay.lastRowCount++
                if (overlay.lastRowCount >= 30) {
                    overlay.lastRowCount = 0
                    row.childCount
                    overlay.recycleAll()
                }

                if (hiddenView.visibility != View.VISIBLE) hiddenView.visibility = View.VISIBLE
                overlay.isDragging = true

                // Remove children that have scrolled fully out of view and compensate the offset.
                var collapseSum = 0
                // At least one child is always kept so the row never empties while scrolling; a
                // child is dropped only once its right edge is at or behind the scroll offset.
                while (row.childCount > 1) {
                    val child = row.getChildAt(0) ?: break
                    val childRight = child.right
                    val threshold2 = childRight > 0 && childRight <= overlay.scrollOffset
                    if (!threshold2) break
                    val mlp = child.layoutParams as? ViewGroup.MarginLayoutParams
                    val margins = (mlp?.marginStart ?: 0) + (mlp?.marginEnd ?: 0)
                    collapseSum += child.width + margins
                    overlay.recycleView(child)
                }

                // Removing leading children shifts the rest left by collapseSum, so the offset is
                // reduced by the same amount to keep the visible content still, and the cached
                // content width is invalidated.
                if (collapseSum > 0) {
                    row.childCount
                    overlay.recycleAll()
                    row.post(DelayedCallback(overlay, 0))
                    overlay.selectedIndex = -1
                    val newScroll = overlay.scrollOffset - collapseSum.toFloat()
                    overlay.scrollOffset = if (newScroll < 0f) 0f else newScroll
                    overlay.scrollStartMs = SystemClock.uptimeMillis()
                    overlay.velocity = overlay.scrollOffset
                    row.translationX = -overlay.velocity
                    overlay.showPendingBags()
                }

                hiddenView.postOnAnimation(hideRunnable)
            }
            1 -> {
                val holder = target as FloatAnimatorHolder
                val state = holder.state
                val animator = holder.animator
                // Only a running (1) or settled (2) animator is reversed; any other state,
                // including the reversing state 3, is left alone so it is not restarted.
                if (state == 1) {
                    animator.cancel()
                } else if (state != 2) {
                    return
                }
                holder.state = 3
                // Animates from the current value back to 0 over 500 ms.
                animator.setFloatValues(animator.animatedValue as Float, 0f)
                animator.duration = 500L
                animator.start()
            }
            2 -> {
                val state = target as RecyclerScrollState
                if (state.selected == null) return
                val now = System.currentTimeMillis()
                // Long.MIN_VALUE marks that no auto-scroll is in progress, so elapsed time starts
                // at 0.
                val elapsed = if (state.startTimeMs != Long.MIN_VALUE) now - state.startTimeMs else 0L
                val recyclerLayout = state.recyclerView.layoutManager
                if (state.tmpRect == null) state.tmpRect = Rect()
                val boundsRect = state.tmpRect!!
                recyclerLayout!!.n(state.selected!!.itemView, boundsRect)
                var dx = 0
                var dy = 0
                if (recyclerLayout.o()) {
                    val edge = state.startX + state.offsetX
                    val left = edge.toInt()
                    dx = left - boundsRect.left - state.recyclerView.paddingLeft
                    val offsetX = state.offsetX
                    // A negative overshoot while moving left is kept as is.
                    if (!(offsetX < 0f) || dx >= 0) {
                        if (offsetX > 0f) {
                            // Moving right, dx is how far the item's far edge extends past the
                            // padded right bound; anything not past the edge yields 0.
                            dx = state.selected!!.itemView.width + left + boundsRect.right -
                                (state.recyclerView.width - state.recyclerView.paddingRight)
                            if (dx <= 0) dx = 0
                        } else {
                            dx = 0
                        }
                    }
                }
                if (recyclerLayout.p()) {
                    val edge = state.startY + state.offsetY
                    val top = edge.toInt()
                    dy = top - boundsRect.top - state.recyclerView.paddingTop
                    val offsetY = state.offsetY
                    if (!(offsetY < 0f) || dy >= 0) {
                        if (offsetY > 0f) {
                            dy = state.selected!!.itemView.height + top + boundsRect.bottom -
                                (state.recyclerView.height - state.recyclerView.paddingBottom)
                            if (dy <= 0) dy = 0
                        } else {
                            dy = 0
                        }
                    }
                }
                if (dx != 0) {
                    val width = state.selected!!.itemView.width
                    state.recyclerView.width
                    dx = state.callback.scrollStep(state.recyclerView, width, dx, elapsed)
                }
                if (dy != 0) {
                    val height = state.selected!!.itemView.height
                    state.recyclerView.height
                    dy = state.callback.scrollStep(state.recyclerView, height, dy, elapsed)
                }
                // No scroll needed: the start time is cleared so the next auto-scroll restarts its
                // acceleration from zero.
                if (dx == 0 && dy == 0) {
                    state.startTimeMs = Long.MIN_VALUE
                    return
                }
                if (state.startTimeMs == Long.MIN_VALUE) state.startTimeMs = now
                state.recyclerView.scrollBy(dx, dy)
                if (state.selected != null) state.bindHolder(state.selected!!)
                state.recyclerView.removeCallbacks(state.scrollRunnable)
                // Reposts itself every frame while the dragged item keeps the list scrolling.
                state.recyclerView.postOnAnimation(this)
            }
            3 -> {
                val layoutManager = target as StaggeredGridLayoutManager
                layoutManager.Q0()
            }
            4 -> {
                val sender = target as ReportSender
                val sp = PrefsStore.of("reportEvent.sp")
                val snapshot = sp.prefs.all
                if (snapshot != null && snapshot.isNotEmpty()) {
                    for (key in snapshot.keys) {
                        val jsonStr = sp.prefs.getString(key, "")
                        // Empty entries cannot be sent and are dropped so they are not retried
                        // forever.
                        if (TextUtils.isEmpty(jsonStr)) {
                            sp.remove(key)
                            continue
                        }
                        try {
                            val request = ReportRequest()
                            val resp = ReportSender.postReport(
                                sender.baseUrl,
                                jsonStr,
                                JSONObject(jsonStr).getString("request_id"),
                                request,
                                null,
                                null
                            )
                            val code = JSONObject(resp).getInt("ret_code")
                            if (code != 0) {
                                SudLogger.e(ReportSender.TAG, "reportStats server errcode=$code")
                            }
                        } catch (ignored: Exception) {
                            // Keep the stored event so it is retried next time.
                            continue
                        }
                        // Removed only after the request completed without an exception, even when
                        // the server returned a nonzero code.
                        sp.remove(key)
                        if (DebugFlags.enabled) {
                            ExecutorHolder.executor.execute(IndexedTask(5))
                        }
                    }
                }
            }
            5 -> (target as ClosableHolder?)?.close()
            6 -> {
                // Runs ready tasks until the queue has none left.
                while (true) {
                    val queue = target as TaskQueue
                    // Ends when the queue yields no task; the queue lock is held only while taking
                    // a task, not while running it.
                    val task = synchronized(queue) { queue.nextTask() } ?: return
                    val runner = task.owner!!
                    val current = target as TaskQueue
                    val isFine = TaskQueue.logger.isLoggable(Level.FINE)
                    val startTime: Long
                    if (isFine) {
                        startTime = System.nanoTime()
                        TaskLogger.log(task, runner, "starting")
                    } else {
                        startTime = -1L
                    }
                    try {
                        TaskQueue.runTask(current, task)
                    } catch (err: Throwable) {
                        try {
                            (current.backend.executor as ThreadPoolExecutor).execute(this)
                            throw err
                        } finally {
                            if (isFine) {
                                val cancelElapsed = System.nanoTime() - startTime
                                TaskLogger.log(task, runner, "failed a run in ".plus(TaskLogger.formatDuration(cancelElapsed)))
                            }
                        }
                    }
                    if (isFine) {
                        val elapsed = System.nanoTime() - startTime
                        TaskLogger.log(task, runner, "finished run in ".plus(TaskLogger.formatDuration(elapsed)))
                    }
                }
            }
            7 -> {
                val ex = IOException("TIMEOUT")
                val call = target as PendingRpc
                // The timeout is logged only when it actually failed the call, meaning no response
                // had completed it first.
                if (call.fail(ex)) {
                    Log.w("Rpc", "No response")
                }
            }
            8 -> {
                val host = target as MenuHost
                val items = host.items
                val itemIterator = items.iterator()
                while (itemIterator.hasNext()) {
                    val item = itemIterator.next()
                    item.reset(true)
                    val session = item.session
                    if (session != null) {
                        session.release(item.listener)
                        item.session = null
                        item.format = null
                    }
                }
                val sub = host.loader
                val resource = sub.resource as ResourceHolder?
                if (resource != null) {
                    resource.release()
                    sub.resource = null
                }
                sub.input = null
            }
            9 -> {
                val drawHolder = target as DrawHolder
                val canvas = drawHolder.canvas
                canvas.setFlags(0)
                val defaults = DrawConstants.DEFAULT
                canvas.send(24, defaults)
                drawHolder.update(defaults)
            }
            10 -> {
                val leadVisual = target as LeadVisual
                leadVisual.getUi()?.let { ui ->
                    if (ui.state == CountdownState.PENDING && leadVisual.isAttachedToWindow) {
                        val elapsed = SystemClock.uptimeMillis() - leadVisual.startedAt
                        val remaining = ui.remainingMs - elapsed
                        val safeRemaining = if (remaining < 0L) 0L else remaining
                        val totalMs = ui.totalMs
                        val fraction = if (totalMs > 0L) safeRemaining.toFloat() / totalMs else 0f
                        leadVisual.getRing().setFraction(fraction)
                        // Rounds up to whole seconds so the label reads 0:01 until the time is
                        // fully gone; for example 61,200 ms shows 1:02.
                        val totalSeconds = (((if (safeRemaining < 0L) 0L else safeRemaining) + 999L) / 1000L).toInt()
                        val minutes = totalSeconds / 60
                        val seconds = totalSeconds % 60
                        // Seconds below 10 are zero-padded, giving 1:05 rather than 1:5.
                        val timeStr = if (seconds < 10) "$minutes:0$seconds" else "$minutes:$seconds"
                        leadVisual.getLabel().text = timeStr
                        // Stops reposting once the countdown reaches zero or the view is detached
                        // or no longer pending.
                        if (safeRemaining > 0L) {
                            leadVisual.postOnAnimation(this)
                        }
                    }
                }
            }
            11 -> {
                (target as SessionHolder).resume()
            }
            12 -> {
                val holder = (target as RendererHolder).owner as SessionHolder
                val service = holder.client
                service.disconnect(service.javaClass.name.plus(" disconnecting because it was signed out."))
            }
            13 -> {
                val connHolder = target as ConnectionHolder
                connHolder.callback.deliver(StatusEvent(4, null, null))
            }
            14 -> {
                val textLayout = target as TextInputLayout
                val endIcon = textLayout.c.g
                endIcon.performClick()
                endIcon.jumpDrawablesToCurrentState()
            }
            15 -> {
                val activity = target as CallMatchActivity
                // Advances only when more than one card exists, but the 2.5 s timer is always
                // reposted, so the loop continues until the callback is removed elsewhere.
                if (activity.cards.size > 1) {
                    val viewPager = activity.binding.pager as ViewPager2
                    val nextItem = viewPager.currentItem + 1
                    viewPager.f(nextItem, true)
                }
                (activity.binding.pager as ViewPager2).postDelayed(this, 2500L)
            }
            16 -> {
                val view = target as SpecialIdCodeInput
                view.cursorVisible = !view.cursorVisible
                view.invalidate()
                // Toggles the cursor every 530 ms for a blink; the loop never stops itself.
                view.postDelayed(this, 530L)
            }
            17 -> {
                val fragment = target as RoomLogFragment
                // Reposts every second only while the fragment is added; the list is rebuilt when the active
                // expelled count changes, otherwise only the time is refreshed.
                if (fragment.isAdded) {
                    val now = Instant.now()
                    val activeCount = KickedUtils.countActive(fragment.expelledUsers, now)
                    if (activeCount != fragment.activeExpelledCount) {
                        fragment.updateExpelledList()
                    } else if (fragment.showExpelled) {
                        val adapter: RoomLogAdapter = fragment.expelledAdapter
                        adapter.now = now
                        adapter.notifyItemRangeChanged(0, adapter.itemCount, "tick")
                    }
                    val rootView = fragment.view
                    rootView?.postDelayed(this, 1000L)
                }
            }
            18 -> {
                val repo = target as AgencyRepository
                // Blocks on the reference queue and hands every collected reference to the repository.
                while (true) {
                    try {
                        repo.onResourceReleased((repo.tertiary as ReferenceQueue<*>).remove() as TrackedReference)
                    } catch (ex: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
            19 -> {
                val container = target as FrameLayout
                // Starts one full height below its resting place, then slides up into view over
                // 280 ms.
                container.translationY = container.height.toFloat()
                container.animate().translationY(0f).setDuration(280L).setInterpolator(DecelerateInterpolator(2.0f)).start()
            }
            20 -> {
                val controller = target as FlingController
                if (controller.running) {
                    // First frame after a start initialises the scroller clock; stopTime -1 means
                    // no stop has been requested yet.
                    if (controller.needsReset) {
                        controller.needsReset = false
                        controller.scroller.startTime = AnimationUtils.currentAnimationTimeMillis()
                        controller.scroller.stopTime = -1L
                        controller.scroller.lastTime = controller.scroller.startTime
                        controller.scroller.stopValue = 0.5f
                    }

                    // Keeps animating until the ramp-down after a stop has finished, as long as
                    // the controller still wants to scroll.
                    if ((controller.scroller.stopTime <= 0L ||
                            AnimationUtils.currentAnimationTimeMillis() <= controller.scroller.stopTime + controller.scroller.rampDuration) &&
                        controller.shouldAnimate()
                    ) {
                        if (controller.needsCancel) {
                            controller.needsCancel = false
                            val uptime = SystemClock.uptimeMillis()
                            // Sends a single cancel to the target view so any touch in progress
                            // there stops before the list is scrolled programmatically.
                            val event = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                            controller.targetView.onTouchEvent(event)
                            event.recycle()
                        }

                        if (controller.scroller.lastTime == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }

                        val now = AnimationUtils.currentAnimationTimeMillis()
                        val t = controller.scroller.valueAt(now)
                        val elapsed = now - controller.scroller.lastTime
                        controller.scroller.lastTime = now

                        // 4t - 4t² is a parabola that is 0 at t = 0 and t = 1 and peaks at 1 when
                        // t = 0.5; for example t = 0.25 gives 0.75.
                        val interpolated = t * 4.0f + -4.0f * t * t
                        // Example: 16 ms elapsed, interpolated 1.0, speed 0.5 scroll 8 px.
                        val deltaY = (elapsed * interpolated * controller.scroller.speed).toInt()
                        controller.listView.scrollListBy(deltaY)
                        controller.targetView.postOnAnimation(this)
                    } else {
                        controller.running = false
                    }
                }
            }
            21 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as E_2<Any?>
                // The value is taken and replaced under the lock so it is handed on only once; j
                // is called outside the lock.
                val result = synchronized(holder.a) {
                    val data = holder.f
                    holder.f = E_2.k
                    data
                }
                holder.j(result)
            }
            22 -> {
                val dispatcher = target as ScrollDispatcher
                dispatcher.setState(0)
            }
            23 -> {
                val requestManager = target as RequestManager
                requestManager.c.h(requestManager)
            }
            24 -> {
                val controller = target as ViewStateController
                controller.pending = false
                controller.refresh()
            }
            25 -> {
                val cache = target as HandlerCache
                (cache.entries as LinkedHashMap<*, *>).clear()
                (cache.handler as Handler).removeCallbacks(cache.callback as PendingCallback)
                cache.release()
            }
            26 -> {
                val worker = target as Worker
                try {
                    val result = worker.f()
                    // Success and failure are both reported to e, so its waiters always get an
                    // outcome.
                    worker.e.j(result)
                } catch (cause: Throwable) {
                    worker.e.k(cause)
                }
            }
            27 -> {
                val callback = target as ChoreographerCallback
                Choreographer.getInstance().postFrameCallback(callback)
            }
            28 -> {
                val task = (target as WeakReference<*>).get() as DownloadTask?
                task?.let { t ->
                    val status = t.status
                    val isActive = status === PkgDownloadStatus.PKG_DOWNLOAD_STARTED ||
                        status === PkgDownloadStatus.PKG_DOWNLOAD_DOWNLOADING ||
                        status === PkgDownloadStatus.PKG_DOWNLOAD_CHECK_FILE
                    if (isActive) {
                        // abs() also treats a clock set backwards as elapsed time; more than 60 s
                        // without progress fails the task with -10302.
                        val elapsed = Math.abs(System.currentTimeMillis() - t.lastActiveTime)
                        if (elapsed > 60000L) {
                            LogUtils.file("DownloadFileTask", "download timeout")
                            SudLogger.d(DownloadTask.TAG, "download timeout")
                            t.fail(-10302, "download timeout")
                            val session = t.session
                            if (session != null) {
                                session.chunks.clear()
                            }
                            t.manager.onTaskFinished()
                        } else {
                            // Still making progress, so another check is scheduled.
                            t.scheduleCheck()
                        }
                    }
                }
            }
            else -> {
                val holder = target as WakeLockHolder
                // All wake-lock checks and releases happen under the holder's lock.
                synchronized(holder.lock) {
                    if (holder.isHeld()) {
                        Log.e("WakeLock", "${holder.tag}".plus(" ** IS FORCE-RELEASED ON TIMEOUT **"))
                        holder.release()
                        // If one release does not free it, the count is forced to 1 so the final
                        // release fully drops the lock.
                        if (holder.isHeld()) {
                            holder.refCount = 1
                            holder.releaseNow()
                        }
                    }
                }
            }
        }
    }
}
