package app.dispatch2

import android.app.Service
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.agency.AgencyRankState
import app.agency.AgencyRankStore
import app.agency.CardGameSession
import app.arena.timer.DelayedTaskScheduler
import app.arena.timer.TimerTracker
import app.battle.intro.BadgeView2
import app.battle.intro.OverlayContainer
import app.entertainment.room.GameWebFragment2
import app.entertainment.room.IdleHandlerAdapter
import app.h5.bridge.H5JsBridge
import app.profile.edit.KeyboardScrollHelper
import app.tasks.ContextTask
import app.util3.AppUtils
import app.voice.room2.ArenaStageController
import app.voice.room2.BattleEventHandler
import com.solvifen.app.feature.auth.LoginActivity
import app.update.UpdateCheckAction
import com.solvifen.app.feature.auth.LoginHeroPulseView
import com.solvifen.app.feature.call.CallActivity
import com.solvifen.app.feature.call.CallForegroundService
import com.solvifen.app.feature.profile.specialid.SpecialIdCodeInput
import com.solvifen.app.feature.voice.music.bubble.LantaRenMusicBubbleView
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.launch
import cybeza.RoomFieldEditSheet

/**
 * Runs one of several unrelated actions on target, chosen by kind; target must be the type that
 * branch casts to, or run throws ClassCastException.
 */
class RunnableTask(val target: Any, val kind: Int) : Runnable {

    /**
     * Posts the coin refresh script (kind 8) to the given WebView; the fragment is not kept.
     */
    constructor(fragment: GameWebFragment2, webView: WebView) : this(webView, 8)

    override fun run() {
        when (kind) {
            0 -> {
                // Frees the pool and forgets its stream ids; the player must not post more sounds
                // afterwards.
                val player = target as CardGameSoundPlayer
                player.soundPool.release()
                player.streamIds.clear()
            }
            1 -> {
                val observer = target as M3.e_2
                // Skips the whole pass when this class is flagged; any Throwable is passed back to
                // that same guard with the class.
                if (!T3.a_2.b(M3.e_2::class.java)) {
                    try {
                        val activityRef = observer.a
                        try {
                            // Attach click listeners to clickable, non-sensitive views with short text
                            val rootView = I3.e_2.w(activityRef.get())
                            val activity = activityRef.get()
                            if (rootView != null && activity != null) {
                                // Views that A3.d_2.b rejects are skipped, and text longer than
                                // 300 characters or empty gets no listener.
                                for (view in M3.c_2.a(rootView)) {
                                    if (A3.d_2.b(view)) {
                                        continue
                                    }
                                    val text = M3.c_2.d(view)
                                    if (text.length > 0 && text.length <= 300) {
                                        M3.a_2.b(view, rootView, activity.localClassName)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, M3.e_2::class.java)
                    }
                }
            }
            2 -> {
                val controller = target as ArenaStageController
                val spec = controller.layoutSpec
                // Nothing happens until both a layout spec exists and the views are ready, so an
                // early post is a no-op.
                if (spec != null && controller.viewsReady) {
                    controller.stageView?.setLayoutSpec(spec)
                    controller.giftFeedView?.setLayoutSpec(spec)
                    controller.momentsView?.setLayoutSpec(spec)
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
            6 -> {
                val tracker = target as E0.f0
                // Clears the pending flag first so a new settle can be posted while this one runs.
                tracker.c = false
                val behavior = tracker.e as SideSheetBehavior<*>
                val dragHelper = behavior.i
                // While the drag helper is still settling, the check is repeated; state 2 instead
                // settles the sheet straight to tracker.b.
                if (dragHelper != null && dragHelper.f()) {
                    tracker.a(tracker.b)
                } else if (behavior.h_3 == 2) {
                    behavior.x(tracker.b)
                }
            }
            7 -> {
                // Defers the task until the current thread's message queue goes idle; must run on
                // a thread with a Looper.
                Looper.myQueue().addIdleHandler(
                    IdleHandlerAdapter(target as ContextTask)
                )
            }
            8 -> {
                val webView = target as WebView
                try {
                    // The script checks that updateCoin exists and swallows its own errors, so a
                    // page without it does nothing.
                    webView.evaluateJavascript(
                        "(function(){try{if(typeof updateCoin==='function'){updateCoin();}}catch(e){}})();",
                        null
                    )
                } catch (e: Throwable) {
                    AppUtils.reportError(e)
                }
            }
            9 -> {
                // Persist the user id if it was marked dirty
                val metadata = target as Ub.c_2
                val userIdRef = metadata.h as AtomicMarkableReference<String?>
                var userId: String? = null
                var changed = false
                // Reading and clearing the mark under one lock means a concurrent update either
                // gets persisted here or keeps the mark for the next run.
                synchronized(userIdRef) {
                    if (userIdRef.isMarked) {
                        userId = userIdRef.reference
                        userIdRef.set(userId, false)
                        changed = true
                    }
                }
                // The write happens outside the lock, so slow storage never blocks writers of the
                // id.
                if (changed) {
                    (metadata.c as Qb.h_2).h(metadata.b as String, userId)
                }
            }
            10 -> {
                // Persist a snapshot of the keys map if it was marked dirty
                val keysMap = target as E2.b_2
                (keysMap.b as AtomicReference<Any?>).set(null)
                var keys: Map<String, String>? = null
                synchronized(keysMap) {
                    val markedRef = keysMap.d as AtomicMarkableReference<Qb.e_2>
                    if (markedRef.isMarked) {
                        val reference = markedRef.reference
                        synchronized(reference) {
                            // Copies the map under the inner lock so later edits do not alter the
                            // snapshot being written.
                            keys = Collections.unmodifiableMap(HashMap(reference.a))
                        }
                        markedRef.set(markedRef.reference, false)
                    }
                }
                val snapshot = keys
                if (snapshot != null) {
                    val metadata = keysMap.e as Ub.c_2
                    (metadata.c as Qb.h_2).g(metadata.b as String, snapshot, keysMap.c)
                }
            }
            11 -> {
                val counter = target as R0.l_2
                counter.o--
            }
            12 -> {
                val helper = target as KeyboardScrollHelper
                val focused = helper.container.findFocus()
                if (focused != null) {
                    helper.scrollToView(focused)
                }
            }
            13 -> (target as BadgeView2).visibility = View.GONE
            14 -> (target as OverlayContainer).visibility = View.GONE
            15 -> {
                // Detach the surface from all listeners, then release it
                val renderView = target as S0.k_2
                val surface = renderView.h
                if (surface != null) {
                    // Every listener is told to drop the surface before it is released, so none
                    // draws into a freed surface.
                    for (listener in renderView.a) {
                        listener.a.k0(null)
                    }
                }
                val texture = renderView.g
                if (texture != null) {
                    texture.release()
                }
                if (surface != null) {
                    surface.release()
                }
                // Nulling both fields makes a second run skip the release calls.
                renderView.g = null
                renderView.h = null
            }
            16 -> {
                val activity = target as LoginActivity
                // A finishing or destroyed activity gets no update check.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val launcher = activity.loginLauncher
                    activity.lifecycleScope.launch(block = UpdateCheckAction(activity, launcher, null))
                }
            }
            17 -> (target as LoginHeroPulseView).invalidate()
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
            20 -> (target as Ta.c_2).t(true)
            21 -> {
                val delegate = target as Ta.h_2
                val popupShowing = delegate.h.isPopupShowing
                delegate.t(popupShowing)
                // Remembers the popup state that was just applied so later calls can compare
                // against it.
                delegate.m = popupShowing
            }
            22 -> (target as TextInputLayout).d.requestLayout()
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
            26 -> (target as H5JsBridge).activity.finish()
            27 -> (target as SpecialIdCodeInput).animate().translationX(0.0f).setDuration(50L).start()
            28 -> {
                val sheet = target as RoomFieldEditSheet
                val inputMethodManager = sheet.W().getSystemService(InputMethodManager::class.java)
                if (inputMethodManager != null) {
                    // Skipped quietly when no input method manager is available.
                    inputMethodManager.showSoftInput(sheet.input, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            else -> (target as W3.j_2).p0()
        }
    }
}
