/*
 * A Runnable that carries two untyped values and a kind number; run() picks one branch by kind,
 * casts first and second to the types that branch needs and performs a single action with them.
 * The two secondary constructors build kinds 6 and 16 from typed arguments, and every other kind
 * is built through the primary constructor. The caller must pair each kind with matching values,
 * because a wrong pairing only fails when run() executes. Branches that need ordering with other
 * threads, such as kind 17's latch or kind 5's locked compare-and-set, handle it inside run(), so
 * the runnable can be posted to any executor.
 */
package dispatch

import android.animation.ValueAnimator
import androidx.lifecycle.lifecycleScope
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import anim.SvgaLoader
import auth.LoginEventLogger
import auth.RoomDialogHandle
import call.MatchState
import chat.ContentScreen
import com.solvifen.app.App
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.call.CallMatchActivity
import com.solvifen.app.feature.dailytasks.ui.RewardArtView
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import com.opensource.svgaplayer.SVGAImageView
import common.ActivityCounter
import common.PendingEvent
import config.FeatureGate
import crashcore.CrashController
import crashcore.CrashCore
import crashlog.CrashEventContext
import crashlog.CrashText
import crashupload.UploadQueue
import crashworker.CrashWorkers
import delivery.UploadPriority
import extract.SeekIndex
import feed.PostItem
import feed.PostViewHolder
import game.GameFragment
import game.GameTask
import game.GameWebHolder
import game.LoadState
import jobs.TaggedTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.FrameSize
import music.PlaylistAdapter
import music.PlaylistTrack
import playback.VideoEventRelay
import player.DecodeCounters
import player.PlayerListener
import player.VideoSizeEvent
import app.profile.ui.FloatingViewAnimationListener
import render.SurfaceHost
import room.RoomDialog
import share.ShareBridge
import shield.CrashShield
import state.StateHolder
import tracking.ClickTracker
import transport.TransportHub
import transport.TransportRoute
import ui.ViewBinder
import upload.BatchLoader
import java.util.Collections
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * EnsureLoadedAction's kinds of another version, with the two constructors that build
 * kinds 6 and 16: a period loader's seek, click tracking, crash recording and upload, the music playlist pick,
 * surface and view binders, the H5 share bridge, the room dialog actions and the rest. Nothing of the program
 * builds these kinds (its one construction, in UserHomeActivity, is kind 19, the couple badge's float) and
 * most of their targets stand in no file. Kept out of the build, under its own name so the two never meet.
 */
class EnsureLoadedAction2(val first: Any?, val kind: Int, val second: Any?) : Runnable {

    /**
     * Kind 6: the throwable goes into second and is recorded as a non-fatal event against the
     * core's controller.
     */
    constructor(core: CrashCore, error: Throwable) : this(core, 6, error)

    /**
     * The bridge is not kept; the text becomes first and the activity second, and kind 16 shares
     * that text.
     */
    constructor(bridge: ShareBridge, text: String, activity: H5WebViewActivity) : this(text, 16, activity)

    /**
     * The casts to generic types (Set<String>, the atomic reference, the listener list) cannot be
     * checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each branch casts without checking, so a kind paired with the wrong values throws when
        // run() executes. Any kind not listed, including 19, reaches the else branch, which treats
        // first as a RoomDialogHandle and passes second as a String to the dialog's onAction.
        when (kind) {
            0 -> (first as PeriodLoader).applySeekIndex(second as SeekIndex)
            1 -> {
                val eventName = first as String
                val buttonText = second as String
                ClickTracker.trackClick(eventName, buttonText)
            }
            // Example: if previous is {a, b} and selected is {b, c}, only the rows for a and c are
            // refreshed.
            2 -> {
                val adapter = second as PlaylistAdapter
                val selected = adapter.selectedNames
                val previous = first as Set<String>
                // rows whose selection changed in either direction
                for (name in (previous - selected) + (selected - previous)) {
                    val items = adapter.currentList
                    // Rows are matched by the last path segment of the track's uri, and names with
                    // no matching row are skipped.
                    val index = items.indexOfFirst { it.uri.lastPathSegment == name }
                    if (index >= 0) {
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            3 -> (first as MusicPlaylistActivity).onTrackPicked(second as PlaylistTrack)
            4 -> (first as CrashController).writeFlag(second as String, false)
            5 -> {
                // Kind 5 stores the user id for crash records and writes it to disk only when it
                // changed.
                val core = first as CrashCore
                val userId = second as String
                val records = core.controller.metadata
                // The id is cut to 1024 characters before the comparison, so two ids that differ
                // only past that point count as equal.
                val sanitized = CrashText.truncate(1024, userId)
                // The read and the set happen under one lock, so two concurrent runs cannot both
                // see the old value. Returning early skips the disk write, and the mark set to
                // true flags the id as changed.
                synchronized(records.userIdRef) {
                    val reference = (records.userIdRef as AtomicMarkableReference<String?>).reference
                    if (sanitized == reference) {
                        return
                    }
                    (records.userIdRef as AtomicMarkableReference<String?>).set(sanitized, true)
                }
                (records.workers as CrashWorkers).diskWriter.submit(TaggedTask(records, 9))
            }
            // Kind 6 records nothing while the exception handler is already handling a crash. The
            // timestamp is in whole seconds, so 12,345 ms becomes 12.
            6 -> {
                val controller = (first as CrashCore).controller
                val thread = Thread.currentThread()
                val currentTimeMillis = System.currentTimeMillis()
                val handler = controller.exceptionHandler
                if (handler == null || !handler.isHandling.get()) {
                    val timestampSeconds = currentTimeMillis / 1000L
                    val sessionId = controller.currentSessionId()
                    // With no open session the throwable is dropped and only a warning is logged.
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics",
                            "Tried to write a non-fatal exception while no session was open.", null)
                    } else {
                        val eventContext = CrashEventContext(sessionId, timestampSeconds, Collections.emptyMap())
                        val reporter = controller.reporter
                        Log.isLoggable("FirebaseCrashlytics", 2)
                        reporter.persistEvent(second as Throwable, thread, "error", eventContext, false)
                    }
                }
            }
            // Kind 7 acts only while the fragment's current session is active.
            7 -> {
                val fragment = first as GameFragment
                val holder = second as GameWebHolder
                if (fragment.isSessionActive(fragment.currentSession)) {
                    fragment.sendEvent("baishun.native_destroy", true)
                    val webView = holder.webView
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    if (fragment.loadState == LoadState.READY) {
                        val readyAt = fragment.readyAt
                        // Example: if the load started at 1000 and was ready at 2000, then at 3600
                        // both gaps are met (1600 ≥ 1500 and 2600 ≥ 2500), so GameTask kind 0 runs
                        // on the UI thread. At 3400 the first gap is only 1400, so the page is
                        // blanked and the error is shown.
                        if (readyAt > 0L && elapsedRealtime - readyAt >= 1500L
                            && elapsedRealtime - fragment.loadStartedAt >= 2500L) {
                            val activity = fragment.hostActivity()
                            activity?.runOnUiThread(GameTask(fragment, 0))
                            return
                        }
                    }
                    // Each web view call is wrapped in runCatching, so a failure there still lets
                    // the error be shown.
                    runCatching { webView.stopLoading() }
                    runCatching { webView.loadUrl("about:blank") }
                    fragment.showError(2131887220)
                }
            }
            // The size is stored on the player before listeners receive event 25, so a listener
            // that reads player.videoSize sees the new value.
            8 -> {
                val relay = first as VideoEventRelay
                val player = (relay.listener as PlayerListener).player
                val size = second as FrameSize
                player.videoSize = size
                player.listeners.sendEvent(25, VideoSizeEvent(size))
            }
            9 -> {
                val relay = first as VideoEventRelay
                val counters = second as DecodeCounters
                // makes the counters' latest values visible to this thread
                synchronized(counters) {}
                val listener = relay.listener as PlayerListener
                val analytics = listener.player.analytics
                // The event is stamped with the time of the period currently being read.
                val eventTime = analytics.eventTimeFor(analytics.periodTracker.readingPeriod as PeriodId)
                analytics.dispatch(eventTime, 1020, PendingEvent(eventTime, counters, 22))
            }
            10 -> (first as ViewBinder).bind(second as View)
            // Kind 11 swaps the playback surface.
            11 -> {
                val host = first as SurfaceHost
                val oldTexture = host.surfaceTexture
                val oldSurface = host.surface
                val texture = second as SurfaceTexture
                val surface = Surface(texture)
                host.surfaceTexture = texture
                host.surface = surface
                // Every player is moved to the new surface before the old texture and surface are
                // released, so no player is left drawing on a released surface. The copy-on-write
                // list lets listeners change during the loop.
                for (listener in host.listeners as CopyOnWriteArrayList<PlayerListener>) {
                    listener.player.setVideoSurface(surface)
                }
                oldTexture?.release()
                oldSurface?.release()
            }
            12 -> {
                val loader = first as SvgaLoader
                // The comparison is by identity: the loader is released only if it is still bound
                // to the same image view, so a view that was reassigned after posting is left
                // alone.
                if (loader.imageView === (second as SVGAImageView?)) {
                    loader.release()
                }
            }
            13 -> {
                // If the service is not an InputMethodManager nothing happens; flag 1 is
                // SHOW_IMPLICIT.
                val systemService = (first as CompleteProfileActivity).getSystemService("input_method")
                val manager = systemService as? InputMethodManager
                manager?.showSoftInput(second as EditText, 1)
            }
            14 -> {
                val activity = first as CallMatchActivity
                val state = activity.matchState
                // The view is revealed with no delay, and only while matching is searching or
                // ringing the host; in any other state the call is dropped.
                if (state == MatchState.SEARCHING || state == MatchState.RINGING_HOST) {
                    activity.revealView(second as View, 0L)
                }
            }
            15 -> (first as H5WebViewActivity).startActivity(second as Intent)
            // The text is shared as plain text through a chooser with no title, and runCatching
            // absorbs a failed start, such as when no app can receive it.
            16 -> {
                val context: Context = second as H5WebViewActivity
                val intent = Intent("android.intent.action.SEND")
                intent.type = "text/plain"
                intent.putExtra("android.intent.extra.TEXT", first as String)
                runCatching { context.startActivity(Intent.createChooser(intent, null)) }
            }
            // Kind 17 requests an upload at the highest priority, then releases one count of the
            // latch so a waiting thread can go on.
            17 -> {
                val queue = first as UploadQueue
                try {
                    val transport = queue.transport
                    val priority = UploadPriority.HIGHEST
                    val route = (transport.context as TransportRoute).withPriority(priority)
                    TransportHub.getInstance().uploader.upload(route, 1)
                } catch (e: Exception) {
                    // failures are ignored so the latch below is always released
                }
                (second as CountDownLatch).countDown()
            }
            18 -> {
                val logger = first as LoginEventLogger
                val bundle = second as Bundle
                // Nothing is logged while CrashShield has disabled LoginEventLogger, and any throw
                // is handed to CrashShield instead of propagating.
                if (!CrashShield.isDisabled(LoginEventLogger::class.java)) {
                    try {
                        logger.eventLogger.logEvent("fb_mobile_login_heartbeat", bundle)
                    } catch (e: Throwable) {
                        CrashShield.handle(e, LoginEventLogger::class.java)
                    }
                }
            }
            20 -> (first as RewardArtView).artView.layoutParams = second as FrameLayout.LayoutParams
            // Work posted after the holder stops being active is dropped without running.
            21 -> {
                if ((first as StateHolder).isActive()) {
                    (second as Function0<*>).invoke()
                }
            }
            // Kind 22 refreshes the session of the App in second only when the gate is on, no
            // activity is counted (count ≤ 0), and the App in first allows background work. The
            // count is read under ActivityCounter.lock, and the refresh runs on the IO dispatcher
            // in appScope.
            22 -> {
                val app = first as App
                val target = second as App
                if (FeatureGate.isEnabled()) {
                    val activeCount = synchronized(ActivityCounter.lock) {
                        ActivityCounter.count
                    }
                    if (activeCount <= 0 && app.canRunBackgroundWork()) {
                        app.appScope.launch(Dispatchers.IO) {
                            target.refreshSession()
                        }
                    }
                }
            }
            23 -> (first as ContentScreen).open(second as String, true)
            24 -> {
                val holder = first as PostViewHolder
                // The check is skipped when the row has since been bound to another post's text.
                if (holder.contentText.text == (second as PostItem).content) {
                    val view = holder.contentText
                    val layout = view.layout
                    var visibility = 0
                    // Example: with maxLines 3 and a five-line layout, the button is made VISIBLE
                    // (0). With no layout yet, or text that fits without ellipsis, it is GONE (8).
                    val lastLine = if (layout == null) -1 else layout.lineCount - 1
                    // the expand button is shown only when the text is cut off
                    if (layout == null || lastLine < 0
                        || layout.getEllipsisCount(lastLine) <= 0 && layout.lineCount <= view.maxLines) {
                        visibility = 8
                    }
                    holder.expandButton.visibility = visibility
                }
            }
            // The view is made visible (0) before the next batch starts loading.
            25 -> {
                (first as View).visibility = 0
                (second as BatchLoader).load()
            }
            26 -> {
                val items = second as List<*>
                val loader = first as BatchLoader
                // isLoading is cleared before the callback runs, so the callback can start another
                // load.
                loader.isLoading = false
                try {
                    loader.config.onLoaded.invoke(items)
                } catch (e: Exception) {
                    // a failing callback must not crash the caller
                }
            }
            // Kind 27 sets a three-line error on the watcher's input layout, then calls
            // watcher.a(). Spaces in the given text and in the formatted date become non-breaking
            // spaces, so neither value wraps inside itself.
            27 -> {
                val args = arrayOfNulls<Any>(1)
                val watcher = first as com.google.android.material.datepicker.t_2
                val inputLayout = watcher.a
                val context = inputLayout.context
                val string = context.getString(2131888305)
                val s = String.format(context.getString(2131888307), (second as String).replace(' ', '\u00a0'))
                val string1 = context.getString(2131888306)
                val date = Date(com.google.android.material.datepicker.x_2.d().timeInMillis)
                args[0] = watcher.c.format(date).replace(' ', '\u00a0')
                inputLayout.error = string + "\n" + s + "\n" + String.format(string1, *args)
                watcher.a()
            }
            28 -> {
                // The room refresh runs on the IO dispatcher in the dialog owner's lifecycle
                // scope, so it is cancelled when that owner is destroyed.
                val scope = ((first as RoomDialogHandle).dialog as RoomDialog).lifecycleOwner.lifecycleScope
                val activity = second as LantaRenActivity
                scope.launch(Dispatchers.IO) {
                    activity.refreshRoom()
                }
            }
            else -> ((first as RoomDialogHandle).dialog as RoomDialog).onAction.invoke(second as String)
        }
    }
}
