package app.voice.room

import com.solvifen.app.R
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import app.cardgame.core.CardGamePresenter
import app.chat.model.AppForegroundTracker
import app.core.refresh.SvgaPictureCache
import app.entertainment.room.WebViewPreloader
import app.filter.ExceptionFilter
import app.games.snapshot.SnapshotListenerRegistry
import app.helpers.AppHelpers
import app.media.support.AudioMixingManager
import app.network2.NetworkMonitor
import app.network2.AgencyLookupState
import app.util3.SdkBootstrap
import com.solvifen.app.feature.voice.LantaRenActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

/**
 * One Runnable serves many jobs: taskId picks the branch that run() executes, and any id without
 * its own branch clears SvgaPictureCache.
 */
class WarmUpTask(val taskId: Int) : Runnable {

    /**
     * The tag is ignored, so every instance built this way runs job 17, the network state check.
     */
    constructor(tag: String) : this(17)

    override fun `run`() {
        when (this.taskId) {
            0 -> {
        val counter = LantaRenActivity.instanceCounter
        // toList() walks a snapshot, so listeners added or removed during sync() do not disturb
        // the loop. Every listener must be a CardGamePresenter, or the cast throws.
        for (listener in SnapshotListenerRegistry.listeners.toList())
        {
          val presenter = listener as CardGamePresenter
          presenter.serverClock.poll()
        }
            }
            2 -> {
            }
            11 -> {
        // Walks with an explicit iterator so cleared weak references can be removed in place.
        val iterator = AudioMixingManager.listeners.iterator()
        while (iterator.hasNext()) {
            val vcHost = (iterator.next() as WeakReference<*>).get() as VoiceCallback?
            if (vcHost == null) {
                iterator.remove()
                continue
            }
            // A failing callback is swallowed, so the remaining hosts are still visited.
            try {
                when (vcHost.kind) {
                    0 -> {
                        val host = vcHost.target as LantaRenActivity
                        val msg = host.getString(R.string.callback_event_floating_message)
                        host.showNotice(-1, msg)
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
            }
        }
            }
            13 -> {
        val wv = WebViewPreloader.warmWebView
        if (wv != null) {
            // The shared fields are cleared before destroying, so the WebView being torn down is
            // no longer published. A failure inside destroyWebView is ignored.
            WebViewPreloader.warmWebView = null
            WebViewPreloader.warmedUp = false
            synchronized(WebViewPreloader.pendingUrls) {
                WebViewPreloader.pendingUrls.clear()
            }
            runCatching {
                AppHelpers.destroyWebView(wv)
            }
        }
            }
            15 -> {
        // Captures the current frames as "class.method" strings before looping starts. If the
        // capture fails, the list is empty.
        ExceptionFilter.ignoredFrames = runCatching {
            Throwable().stackTrace
                .map { "${it.className}.${it.methodName}" }
        }.getOrDefault(emptyList())

        // Looper.loop() returns only after this thread's looper quits, and then the task ends. A
        // throwable from a dispatched message lands in the catch, and the loop is entered again
        // unless that throwable is rethrown.
        while (true) {
            try {
                Looper.loop()
                return
            } catch (e: Throwable) {
                val guardState = ExceptionFilter.loopGuard
                // Set once the failure was recorded or turned out to be a cancellation; otherwise it is rethrown.
                var isFatal = false
                var depth: Throwable? = e
                var hop = 0
                while (isFatal == false) {
                    val curr = depth ?: break
                    // Each walk of the cause chain stops after 8 links, so a cyclic or very long
                    // chain cannot spin here.
                    if (hop >= 8) break
                    if (ExceptionFilter.isFatalCandidate(curr)) {
                        val now = System.currentTimeMillis()
                        val lastTime = ExceptionFilter.lastReportTime
                        val first = lastTime.get()
                        val count = ExceptionFilter.reportCount
                        // This is a 60-second window. The first candidate, or one arriving more
                        // than 60_000 ms after the window opened, restarts the count at 1. Inside
                        // the window the 31st candidate breaks out unrecorded and is rethrown,
                        // which ends the loop.
                        if (first == 0L || (now - first) > 60_000L) {
                            lastTime.set(now)
                            count.set(1)
                        } else {
                            if (count.incrementAndGet() > 30) break
                        }
                        var localHop = 0
                        // This second walk starts from e itself rather than from the matched
                        // cause. A CancellationException in any of the first 8 links counts as
                        // handled without being recorded.
                        var probe: Throwable? = e
                        while (isFatal == false) {
                            val p = probe ?: break
                            if (localHop >= 8) break
                            isFatal = p is CancellationException
                            probe = p.cause
                            localHop++
                        }
                        if (isFatal == false) {
                            runCatching {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                            isFatal = true
                        }
                        break
                    }
                    depth = curr.cause
                    hop++
                }
                // Reached when no link within 8 hops is a candidate, or when the rate limit
                // tripped. The throwable then leaves the loop on this thread.
                if (!isFatal) {
                    runCatching {
                        ExceptionFilter.reportBrokenLoop(e)
                    }
                    throw e
                }
            }
        }
            }
            16 -> {
            }
            17 -> {
        NetworkMonitor.pendingRunnable = null
        val manager = NetworkMonitor.connectivityManager ?: return
        val network = manager.activeNetwork
        // No network maps to OFFLINE and missing capabilities to LIMITED. INTERNET plus VALIDATED
        // maps to ONLINE, and INTERNET alone to LIMITED.
        val newState = if (network == null) {
            AgencyLookupState.OFFLINE
        } else {
            val capabilities = manager.getNetworkCapabilities(network)
            if (capabilities == null) {
                AgencyLookupState.LIMITED
            } else {
                val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                val isValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                when {
                    hasInternet && isValidated -> AgencyLookupState.ONLINE
                    hasInternet -> AgencyLookupState.LIMITED
                    else -> AgencyLookupState.OFFLINE
                }
            }
        }
        // Only known states are published, and only when they differ from the current value.
        if (newState != AgencyLookupState.UNKNOWN && newState != NetworkMonitor.stateFlow.value) {
            SystemClock.elapsedRealtime()
            NetworkMonitor.setState(newState)
        }
            }
            18 -> {
        NetworkMonitor.INSTANCE.refresh()
            }
            19 -> {
        // Does nothing while any activity is counted active. Each listener is called separately,
        // so one failure does not skip the rest.
        if (AppForegroundTracker.startedCount.get() > 0) return
        for (fn in AppForegroundTracker.listeners) {
            runCatching {
                fn.invoke(false)
            }
        }
            }
            24 -> {
        SdkBootstrap.start()
            }
            else -> {
        SvgaPictureCache.viewCache.clear()
            }
        }
    }

}
