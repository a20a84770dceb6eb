package app.dispatch2

import android.app.Service
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.agency.AgencyRankState
import app.agency.AgencyRankStore
import app.agency.CardGameSession
import app.arena.timer.DelayedTaskScheduler
import app.arena.timer.TimerTracker
import app.entertainment.room.IdleHandlerAdapter
import app.profile.edit.KeyboardScrollHelper
import app.tasks.ContextTask
import app.voice.room2.ArenaStageController
import app.voice.room2.BattleEventHandler
import com.solvifen.app.feature.call.CallActivity
import com.solvifen.app.feature.call.CallForegroundService
import com.solvifen.app.feature.voice.music.bubble.LantaRenMusicBubbleView
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView

/**
 * The actions of another version that shared [RunnableTask]'s kinds (0, 2, 3, 4, 5, 7, 12, 18, 19, 23, 24, 25): the card
 * game's sound pool release, the music bubble's reset, the agency rank and card game readiness checks, an idle-time
 * task, the profile editor's keyboard scroll, the arena timers, the call screen's side panel and foreground service,
 * the room chat's flush. No file constructs RunnableTask with these kinds, and the members they read stand nowhere
 * (`streamIds`, `keepVisible`, `AgencyRankState`, `ContextTask`, `TimerTracker`, `CallActivity.binding.sidePanel`,
 * `LantaRenChatView.pendingMessages` …). Kind 2 (the battle arena's stage layout pass) is posted only by ArenaStageController,
 * which nothing in this version builds, and reads another shape of its deps (`seatRenderer()`, `onStageHeightChanged`,
 * `room.stage.mode`). Kept out of the build, under its own name so the two never meet.
 */
class RunnableTask2(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            2 -> {
                val controller = target as ArenaStageController
                val spec = controller.lastMetrics
                // Nothing happens until both a layout spec exists and the views are ready, so an
                // early post is a no-op.
                if (spec != null && controller.attached) {
                    controller.stageView?.layoutSpec = spec
                    controller.giftFeedView?.layoutSpec = spec
                    controller.momentsView?.layoutSpec = spec
                    val alignedView = controller.alignedView
                    if (alignedView != null) {
                        val anchorView = controller.anchorView
                        if (anchorView != null) {
                            // Move the aligned view vertically onto the anchor's window position
                            val anchorLocation = IntArray(2)
                            val alignedLocation = IntArray(2)
                            anchorView.getLocationInWindow(anchorLocation)
                            alignedView.getLocationInWindow(alignedLocation)
                            // Adds the window-space gap, so if the anchor sits at y=640 and the
                            // aligned view at y=600, translationY grows by 40.
                            alignedView.translationY = alignedView.translationY + (anchorLocation[1] - alignedLocation[1])
                        }
                    }
                    val deps = controller.deps
                    val renderer = deps.seatRenderer()
                    if (renderer != null) {
                        renderer.rowListener = BattleEventHandler(controller, 1)
                        val rowCount = renderer.rowCount
                        // With no rows there is nothing to animate, and seatViewsForRow is never
                        // called with 0.
                        if (rowCount > 0) {
                            renderer.seatAnimator.animateSeats(
                                renderer.seatViewsForRow(rowCount),
                                renderer::seatViewsForRow
                            )
                        }
                    }
                    // Height is passed as bottom minus top of the spec, e.g. top 100 and bottom
                    // 460 gives 360.
                    deps.onStageHeightChanged(spec.bottom - spec.top)
                    controller.applyStageMode(deps.room.stage.mode)
                }
            }
            0 -> {
                // Frees the pool and forgets its stream ids; the player must not post more sounds
                // afterwards.
                val player = target as CardGameSoundPlayer
                player.soundPool.release()
                player.streamIds.clear()
            }
            3 -> {
                val bubble = target as LantaRenMusicBubbleView
                // A bubble marked keepVisible stays as it is; otherwise scale and alpha are reset
                // so the next show starts from full size.
                if (!bubble.keepVisible) {
                    bubble.visibility = View.INVISIBLE
                    bubble.scaleX = 1.0f
                    bubble.scaleY = 1.0f
                    bubble.alpha = 1.0f
                }
            }
            4 -> AgencyRankState.process(target as AgencyRankState)
            5 -> {
                val session = target as CardGameSession
                val ready = AgencyRankStore.isReady(session.source)
                session.listener.onResult(ready)
            }
            7 -> {
                // Defers the task until the current thread's message queue goes idle; must run on
                // a thread with a Looper.
                Looper.myQueue().addIdleHandler(
                    IdleHandlerAdapter(target as ContextTask)
                )
            }
            12 -> {
                val helper = target as KeyboardScrollHelper
                val focused = helper.container.findFocus()
                if (focused != null) {
                    helper.scrollToView(focused)
                }
            }
            18 -> {
                val tracker = target as TimerTracker
                // Clearing posted lets the next change schedule a fresh publish of the latest
                // value.
                tracker.posted = false
                tracker.publish(tracker.latest)
            }
            19 -> {
                // Drop every entry whose deadline has passed
                val scheduler = target as DelayedTaskScheduler
                val now = scheduler.clock()
                val iterator = scheduler.deadlines.entries.iterator()
                var removed = false
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    // An entry is due when its deadline is at or before now; equal counts as
                    // expired.
                    if (entry.value <= now) {
                        iterator.remove()
                        removed = true
                    }
                }
                if (removed) {
                    scheduler.onExpired()
                }
                // Rescheduling runs even if nothing expired, so remaining entries still get a
                // future check.
                scheduler.scheduleNext()
            }
            23 -> {
                // Slide the side panel in from its own width (or 280dp when not measured yet)
                val activity = target as CallActivity
                // An unmeasured panel reports width 0, hence the 280dp fallback; at density 3 that
                // is 840 px.
                val startX = (activity.binding.sidePanel as ConstraintLayout).width.takeIf { it > 0 }?.toFloat()
                    ?: (280 * activity.resources.displayMetrics.density)
                (activity.binding.sidePanel as ConstraintLayout).translationX = startX
                (activity.binding.sidePanel as ConstraintLayout).animate().translationX(0.0f).setDuration(280L).start()
            }
            24 -> {
                val service = target as CallForegroundService
                // Removes the notification before stopping so it does not linger after the service
                // ends.
                service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                service.stopSelf()
            }
            25 -> {
                val chat = target as LantaRenChatView
                // Reset before submitting so messages arriving during the diff trigger another
                // flush.
                chat.flushScheduled = false
                val list = chat.pendingMessages.toList()
                val atBottom = chat.atBottom
                // Only auto-scrolls when the user was already at the bottom, captured before the
                // list changes.
                val scrollToEnd = chat.autoScroll && atBottom
                chat.adapter.submitList(list) {
                    chat.onMessagesSubmitted(scrollToEnd, list)
                }
                if (chat.redrawOnFlush) {
                    chat.invalidate()
                }
            }
        }
    }
}
