/*
 * Runs one posted job on a shared target, chosen by kind. Each kind casts target to the type it
 * expects, so a target of the wrong type fails with a ClassCastException at run time. Any kind not
 * listed does nothing. Kind 19 reads PresenceReporter's shared fields, so its throttle applies
 * across every instance.
 */
package app.tasks

import com.solvifen.app.R
import android.content.Context
import android.content.Intent
import android.opengl.GLES20
import android.os.SystemClock
import android.view.View
import android.view.animation.DecelerateInterpolator
import carousel.AutoScroller
import com.solvifen.app.core.notifications.PushClickRouterActivity
import com.solvifen.app.core.ui.VoiceWaveRefreshView
import com.solvifen.app.feature.dynamic.ui.MomentMediaGridView
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import com.solvifen.app.ui.EntryActivity
import com.solvifen.app.ui.MainActivity
import com.google.android.material.carousel.CarouselLayoutManager
import errors.Failures
import events.EventFlusher
import androidx.media3.common.util.GlUtil
import launch.ActivityLauncher
import lifecycle.ActivityWatch
import media.PlayerTicker
import navigation.PendingNavigation
import androidx.core.app.NotificationManagerCompat
import prefs.PreferenceQueue
import render.RenderRelease
import app.image.webp.DispatchRunnable
import screens.Screen
import screens.ScreenHost
import session.PresenceReporter
import session.PresenceState
import app.session2.UserSession2 as SessionStore
import sheets.ActionPanel
import app.voice.NamedThreadFactory
import widgets.FrameTicker
import widgets.InsetsActivity
import app.core.refresh.WaveState
import widgets.SlideAnimator

/**
 * PostAction's kinds of another version, with the preference-queue writer they use: a screen's
 * saved view state and pending actions, the event flusher, the player ticker, the presence reporter (kind 19 is built
 * by BanNoticeAction with a LantaRenBanNotice, not a PresenceState), the SUD Unity player's activity watch (kind 21,
 * built only by the SDK's own SudUnityMPPlayerActivity), the carousel auto-scroller, an insets activity, a frame
 * ticker and the chroma-key view's GL release (kind 20, built only by the kept-out gift overlay tasks). Their targets
 * stand in no file and nothing of the program builds these kinds with them. Kept out of the build, under its own name
 * so the two never meet.
 */
class PostAction2(val target: Any, val kind: Int) : Runnable {

    /**
     * Writes the whole queue as one string under the queue's key. Each item is followed by the
     * separator, so items a and b with separator ; give "a;b;", and an empty queue stores an empty
     * string. Holding the queue's lock keeps other writers out while it is joined, and commit()
     * writes synchronously before the lock is released.
     */
    private fun persistQueue() {
        val preferenceQueue = target as PreferenceQueue
        synchronized(preferenceQueue.queue) {
            val editor = preferenceQueue.preferences.edit()
            val key = preferenceQueue.key
            val builder = StringBuilder()
            for (item in preferenceQueue.queue) {
                builder.append(item)
                builder.append(preferenceQueue.separator)
            }
            editor.putString(key, builder.toString()).commit()
        }
    }

    override fun run() {
        when (kind) {
            4 -> {
                val screen = target as Screen
                screen.viewOwner.stateController.restore(screen.savedViewState)
                // Cleared after restoring so the same state is not applied a second time.
                screen.savedViewState = null
            }
            5 -> {
                val iterator = (target as ScreenHost).pendingActions.iterator()
                // Any element left in the host's pending actions makes this kind throw; an empty
                // list passes silently.
                if (iterator.hasNext()) {
                    throw Failures.unexpectedElement(iterator)
                }
            }
            6 -> persistQueue()
            14 -> (target as EventFlusher).flush()
            16 -> (target as PlayerTicker).tick()
            19 -> {
                val now = SystemClock.elapsedRealtime()
                val request = target as PresenceState
                // Drops a request with the same key as the last report if it comes within 10,000
                // ms of it. With the last report at 5,000 ms, a run at 12,000 ms is skipped (7,000
                // < 10,000), while one at 16,000 ms goes through.
                if (PresenceReporter.keyOf(request) == PresenceReporter.lastKey &&
                    now - PresenceReporter.lastReportAt < 10_000L
                ) {
                    return
                }
                // The request is stored as pending before report() is called.
                PresenceReporter.pending = request
                PresenceReporter.report()
            }
            21 -> {
                (target as ActivityWatch).monitor.checkActivityState()
            }
            23 -> (target as AutoScroller).scrollTo(0)
            25 -> {
                val activity = target as InsetsActivity
                // Cleared before the checks below, so it is reset even when the activity is
                // finishing, destroyed or has no content view. insetsApplied is set only once
                // insets were applied.
                activity.insetsPending = false
                if (activity.isFinishing || activity.isDestroyed) return
                val root = activity.findViewById<View?>(android.R.id.content) ?: return
                InsetsActivity.applyInsets(root)
                activity.insetsApplied = true
            }
            20 -> {
                // Releases the shader program, the output surface, the surface texture and the
                // texture name, in that order. Each step has its own try with a finally that nulls
                // or zeroes the field, so a failing step neither stops the later ones nor leaves
                // the field set.
                val renderer = (target as RenderRelease).renderer
                try {
                    val program = renderer.program
                    if (program != null) {
                        GLES20.glDeleteProgram(program.id)
                        GlUtil.checkGlError()
                    }
                } catch (e: Exception) {
                } finally {
                    renderer.program = null
                }
                try {
                    renderer.surface?.release()
                } catch (e: Exception) {
                } finally {
                    renderer.surface = null
                    renderer.frameOutput.surface = null
                }
                try {
                    // The listener is removed before release, so no frame callback is delivered
                    // for a released texture.
                    renderer.surfaceTexture?.setOnFrameAvailableListener(null)
                    renderer.surfaceTexture?.release()
                } catch (e: Exception) {
                } finally {
                    renderer.surfaceTexture = null
                }
                val textureId = renderer.textureId
                // Zero is GL's reserved texture name and stands for none here, so there is nothing
                // to delete.
                if (textureId != 0) {
                    try {
                        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
                    } catch (e: Exception) {
                    } finally {
                        renderer.textureId = 0
                    }
                }
            }
            26 -> {
                val ticker = target as FrameTicker
                // Restarts only while the view is attached; otherwise the ticker is marked stopped
                // with startedAt reset to 0.
                if (ticker.view.isAttachedToWindow) ticker.start() else {
                    ticker.running = false
                    ticker.startedAt = 0L
                }
            }
        }
    }
}
