/*
 * Runs one task for an untyped target chosen by an integer kind, casting the target to the type
 * that kind expects. A target of the wrong type fails at the cast. Kinds 10, 15 and 16 re-post
 * this same runnable on their target view and so form loops. The countdown loop stops at zero or
 * once it is no longer pending and attached. The pager-advance and cursor-blink loops re-post
 * every time. Kind 0 moves a scrolling row by one animation frame and queues the overlay's
 * hideTask for the next frame while scrolling goes on. The remaining kinds each make one call on
 * their target.
 */
package app.valnoto

import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.buffer.DrawConstants
import app.buffer.DrawHolder
import app.media.loader.ClosableHolder
import app.voice.profile.CountdownState
import app.voice.profile.LeadVisual
import cache.HandlerCache
import callback.PendingCallback
import com.solvifen.app.feature.call.CallMatchActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdCodeInput
import drag.ScrollDispatcher
import java.util.LinkedHashMap
import viewstate.ViewStateController

/**
 * The kinds of another version that shared TaskRunner's name: the lucky-bag overlay's scroll frame
 * (0, ValnoToOverlay), a countdown ring's tick (10, app.voice.profile.LeadVisual), the call-match
 * pager's auto-advance (15, CallMatchActivity), the special-id input's cursor blink (16), and kinds
 * 5, 9, 22, 24, 25 over targets (ClosableHolder, DrawHolder, ScrollDispatcher, ViewStateController,
 * HandlerCache) that stand in no file of this version. Nothing here builds these kinds. Kept out of
 * the build, under its own name so the two never meet.
 */
class TaskRunner2(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        // There is no else branch, so an unlisted kind does nothing.
        when (kind) {
            0 -> {
                val overlay = target as ValnoToOverlay
                // Returning here without posting anything ends the frame loop once the overlay has
                // no pending scroll.
                if (!overlay.hasPendingScroll) return
                val row = overlay.bagRow
                // An empty row has nothing to scroll, so the overlay is reset and the loop ends.
                if (row.childCount <= 0) {
                    overlay.reset(false, false)
                    return
                }

                overlay.applyPadding()

                val dragging = overlay.isDragging
                val hiddenView = overlay.container
                val hideRunnable = overlay.hideTask

                // The layout check runs only until the first scrolled frame, because isDragging is
                // set true further down and nothing in this method clears it.
                if (!dragging) {
                    val headerWidth = overlay.headerView.width
                    val offset = overlay.dpToPx(12)
                    val paddingStart = row.paddingStart
                    val paddingEnd = row.paddingEnd
                    val firstChild = row.getChildAt(0)
                    val childLeft = firstChild?.left ?: -1
                    // Example: a 100 px header with dpToPx(12) returning 24 expects 124 px of
                    // padding on each side. A header of zero width yields 0, which always counts
                    // as not ready.
                    val expectedPadding = if (headerWidth <= 0) 0 else headerWidth + offset

                    // Wait until the row is laid out with the header-sized padding on both sides.
                    val needsRepadding = expectedPadding <= 0 ||
                        (paddingStart != expectedPadding || paddingEnd != expectedPadding || childLeft != paddingStart)

                    // While the layout is not ready, the attempt is counted and the frame retried
                    // on the next animation frame instead of scrolling against stale geometry.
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
                // A negative selectedIndex means the content width is not yet measured. The
                // measured width is cached here, and it is reset to -1 after children are removed
                // so that it is measured again.
                if (overlay.selectedIndex < 0) {
                    overlay.selectedIndex = overlay.measureContentWidth()
                }
                val contentWidth = overlay.selectedIndex

                // Content no wider than the header has nothing to scroll, so the frame is queued
                // again without moving the row.
                if (contentWidth <= currentHeaderWidth) {
                    hiddenView.postOnAnimation(hideRunnable)
                    return
                }

                val now = SystemClock.uptimeMillis()
                // A zero start time marks the first scrolled frame. The current translation
                // becomes the base offset, clamped to 0 so that a row shifted right starts from 0.
                if (overlay.scrollStartMs == 0L) {
                    overlay.scrollStartMs = now
                    val startOffset = -row.translationX
                    overlay.velocity = if (startOffset < 0f) 0f else startOffset
                }

                val threshold = overlay.swipeThreshold
                val displayMetrics = overlay.context.resources.displayMetrics

                // Position grows linearly with time, with swipeThreshold read as dp per second and
                // scaled to px by density. Example: 92 at density 2, 500 ms after a base of 0,
                // gives 92 * 2 / 1000 * 500 = 92 px.
                val moved = threshold * displayMetrics.density / 1000f *
                    (now - overlay.scrollStartMs) + overlay.velocity
                overlay.scrollOffset = moved

                // More queued bags make the row scroll faster, up to 2.5x.
                val pending = overlay.pendingBags.count
                // Example: 4 pending bags give 92 * 1.5 = 138. Twelve or more hit the cap, 92 *
                // 2.5 = 230.
                val boostedThreshold = if (pending <= 0) 92f else 92f * minOf(pending / 8f + 1.0f, 2.5f)
                // When the speed changes, the current position becomes the new base and the clock
                // restarts, so the row keeps its place and only its rate changes.
                if (boostedThreshold != overlay.swipeThreshold) {
                    overlay.swipeThreshold = boostedThreshold
                    overlay.velocity = moved
                    overlay.scrollStartMs = now
                }

                // The row travels at most the content width minus the header width. For example,
                // 600 px of content behind a 100 px header scrolls at most 500 px.
                val scrollLimit = maxOf(0, contentWidth - currentHeaderWidth).toFloat()
                // At the limit the row is pinned there and the overlay is reset, which ends the
                // loop without posting another frame.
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

                // Every 30th scrolled frame resets the counter and calls recycleAll.
                overlay.lastRowCount++
                if (overlay.lastRowCount >= 30) {
                    overlay.lastRowCount = 0
                    row.childCount
                    overlay.recycleAll()
                }

                if (hiddenView.visibility != View.VISIBLE) hiddenView.visibility = View.VISIBLE
                // Setting this flag is what makes later frames skip the layout check above.
                overlay.isDragging = true

                // Remove children that have scrolled fully out of view and compensate the offset.
                var collapseSum = 0
                // Leading children whose right edge lies within the scrolled distance are out of
                // view and get recycled. At least one child always stays, and a child whose right
                // edge is 0 or less stops the loop.
                while (row.childCount > 1) {
                    val child = row.getChildAt(0) ?: break
                    val childRight = child.right
                    val threshold2 = childRight > 0 && childRight <= overlay.scrollOffset
                    if (!threshold2) break
                    val mlp = child.layoutParams as? ViewGroup.MarginLayoutParams
                    val margins = (mlp?.marginStart ?: 0) + (mlp?.marginEnd ?: 0)
                    // The child's width plus its start and end margins is the horizontal space its
                    // removal frees.
                    collapseSum += child.width + margins
                    overlay.recycleView(child)
                }

                // After removal the remaining children shift left by collapseSum, so the offset
                // drops by the same amount and is rebased, leaving the visible position unchanged.
                // Example: an offset of 300 after removing a 120 px child with 8 px of margins
                // becomes 172.
                if (collapseSum > 0) {
                    row.childCount
                    overlay.recycleAll()
                    row.post(DelayedCallback(overlay, 0))
                    // Forces the content width to be measured again on the next frame, since
                    // children were removed.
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
            // The nullable cast lets a null target skip the close.
            5 -> (target as ClosableHolder?)?.close()
            9 -> {
                val drawHolder = target as DrawHolder
                // The canvas flags are cleared and the defaults sent before the same defaults are
                // handed to the holder.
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
                        // Time left is the ui's remainingMs minus the uptime elapsed since
                        // startedAt, clamped at 0.
                        val remaining = ui.remainingMs - elapsed
                        val safeRemaining = if (remaining < 0L) 0L else remaining
                        val totalMs = ui.totalMs
                        // A total of zero or less shows an empty ring instead of dividing by that
                        // total.
                        val fraction = if (totalMs > 0L) safeRemaining.toFloat() / totalMs else 0f
                        leadVisual.getRing().setFraction(fraction)
                        // Seconds round up, so 0:00 shows only at zero. For example, 61001 ms
                        // gives 62 s, shown as 1:02, and 1 ms shows 0:01.
                        val totalSeconds = (((if (safeRemaining < 0L) 0L else safeRemaining) + 999L) / 1000L).toInt()
                        val minutes = totalSeconds / 60
                        val seconds = totalSeconds % 60
                        val timeStr = if (seconds < 10) "$minutes:0$seconds" else "$minutes:$seconds"
                        leadVisual.getLabel().text = timeStr
                        // The runnable re-posts itself for the next frame until no time remains.
                        if (safeRemaining > 0L) {
                            leadVisual.postOnAnimation(this)
                        }
                    }
                }
            }
            15 -> {
                val activity = target as CallMatchActivity
                // The pager advances only when there is more than one card, but the runnable
                // re-posts every 2500 ms regardless, so the loop runs until the callback is
                // removed from the pager.
                if (activity.cards.size > 1) {
                    val viewPager = activity.binding.pager as ViewPager2
                    val nextItem = viewPager.currentItem + 1
                    viewPager.f(nextItem, true)
                }
                (activity.binding.pager as ViewPager2).postDelayed(this, 2500L)
            }
            16 -> {
                val view = target as SpecialIdCodeInput
                // The cursor flips and the view redraws every 530 ms, and this loop never stops
                // itself.
                view.cursorVisible = !view.cursorVisible
                view.invalidate()
                view.postDelayed(this, 530L)
            }
            22 -> {
                val dispatcher = target as ScrollDispatcher
                dispatcher.setState(0)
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
        }
    }
}
