package app.voice.room

import app.belvera.BelveRa
import com.facebook.FacebookSdk
import com.solvifen.app.R
import android.app.ActivityManager
import android.content.Context
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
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
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CancellationException
import org.json.JSONException
import org.json.JSONObject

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
          presenter.serverClock.sync()
        }
            }
            1 -> {
        val state = AlarmManagerSchedulerBroadcastReceiver.a
            }
            2 -> {
            }
            3 -> {
        val activity = FacebookSdk.getApplicationContext()
        var purchaseQuery: ArrayList<String>? = G3.o.f(activity, G3.d_2.g)
        // A non-empty first result is used as is. Only an empty one triggers the second lookup.
        if (purchaseQuery!!.isEmpty()) {
            val token = G3.d_2.g
            var history: ArrayList<String>? = null
            if (!BelveRa.isTracked(G3.o::class.java)) {
                try {
                    val emptyHistory = ArrayList<String>()
                    history = if (token != null) {
                        val helper = G3.o.a
                        val classBillingService = helper.b(activity, "com.android.vending.billing.IInAppBillingService")
                        if (classBillingService != null && helper.c(classBillingService, "getPurchaseHistory") != null) {
                            val query = helper.d(activity, token)
                            helper.a(query)
                        } else {
                            emptyHistory
                        }
                    } else {
                        emptyHistory
                    }
                } catch (e: Throwable) {
                    BelveRa.report(e, G3.o::class.java)
                }
            }
            purchaseQuery = history
        }
        G3.d_2.a(activity, purchaseQuery, false)
            }
            4 -> {
        val activity = FacebookSdk.getApplicationContext()
        G3.d_2.a(activity, G3.o.f(activity, G3.d_2.g), false)
        val token2 = G3.d_2.g
        var subs: ArrayList<String>? = null
        if (!BelveRa.isTracked(G3.o::class.java)) {
            try {
                val helper = G3.o.a
                subs = helper.a(helper.e(activity, token2, "subs"))
            } catch (e: Throwable) {
                BelveRa.report(e, G3.o::class.java)
            }
        }
        G3.d_2.a(activity, subs, true)
            }
            5 -> {
        G3.q_2.d()
            }
            6 -> {
        // Restores the last stored session only when none is active yet.
        if (I3.d_2.g == null) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext())
            val sessionStartTime = preferences.getLong("com.facebook.appevents.SessionInfo.sessionStartTime", 0)
            val sessionEndTime = preferences.getLong("com.facebook.appevents.SessionInfo.sessionEndTime", 0)
            val sessionId = preferences.getString("com.facebook.appevents.SessionInfo.sessionId", null)
            var sessionInfo: B0.t_2? = null
            // A session is built only when start time, end time and id are all stored. Partial
            // data leaves I3.d_2.g null.
            if (sessionStartTime != 0L && sessionEndTime != 0L && sessionId != null) {
                sessionInfo = B0.t_2(sessionStartTime, sessionEndTime)
                sessionInfo.a = preferences.getInt("com.facebook.appevents.SessionInfo.interruptionCount", 0)
                val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext())
                var sourceInfo: I1.E_2? = null
                if (sharedPrefs.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
                    val pkg = sharedPrefs.getString("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", null)
                    val applink = sharedPrefs.getBoolean("com.facebook.appevents.SourceApplicationInfo.openedByApplink", false)
                    sourceInfo = I1.E_2(pkg, applink, 2)
                }
                sessionInfo.f = sourceInfo
                sessionInfo.e = System.currentTimeMillis()
                // The stored id must be in UUID form; UUID.fromString throws otherwise.
                sessionInfo.d = UUID.fromString(sessionId)
            }
            I3.d_2.g = sessionInfo
        }
            }
            7 -> {
        if (BelveRa.isTracked(J3.d_2::class.java)) {
            return
        }
        try {
            val context = FacebookSdk.getApplicationContext()
            val prefs = context.getSharedPreferences("com.facebook.internal.MODEL_STORE", Context.MODE_PRIVATE)
            val stored = prefs.getString("models", null)
            var json = if (stored != null && stored.length != 0) JSONObject(stored) else JSONObject()
            val lastFetched = prefs.getLong("model_request_timestamp", 0)
            val enabled = O3.s_2.b(O3.q_2.ModelRequest)
            val modelManager = J3.d_2.a

            // Stored models are reused for three days before they are requested again.
            var fresh = false
            // Freshness is judged only when requests are enabled, stored JSON is non-empty and a
            // timestamp exists. In every other case the models are requested again.
            if (enabled && json.length() != 0 && !BelveRa.isTracked(modelManager) && lastFetched != 0L) {
                try {
                    // 259200000 ms = 3 × 86_400_000 ms.
                    fresh = System.currentTimeMillis() - lastFetched < 259200000L
                } catch (e: Throwable) {
                    BelveRa.report(e, modelManager)
                }
            }

            if (!fresh) {
                // A null result returns before anything is stored or applied, so the previous
                // models and timestamp stay as they were.
                json = modelManager.c() ?: return
                prefs.edit().putString("models", json.toString())
                    .putLong("model_request_timestamp", System.currentTimeMillis()).apply()
            }
            modelManager.a(json)
            modelManager.b()
        } catch (e: Exception) {
        } catch (e: Throwable) {
            BelveRa.report(e, J3.d_2::class.java)
        }
            }
            8 -> {
        if (BelveRa.isTracked(J3.d_2::class.java)) {
            return
        }
        try {
            M3.d_2.a()
        } catch (e: Throwable) {
            BelveRa.report(e, J3.d_2::class.java)
        }
            }
            9 -> {
        if (BelveRa.isTracked(J3.d_2::class.java)) {
            return
        }
        try {
            if (!BelveRa.isTracked(H3.c_2::class.java)) {
                try {
                    H3.c_2.b = true
                    H3.c_2.c = O3.u_2.b("FBSDKFeatureIntegritySample", v3.u_2.b(), false)
                } catch (e: Throwable) {
                    BelveRa.report(e, H3.c_2::class.java)
                }
            }
        } catch (e: Throwable) {
            BelveRa.report(e, J3.d_2::class.java)
        }
            }
            10 -> {
        if (BelveRa.isTracked(M3.d_2::class.java)) {
            return
        }
        try {
            val started = M3.d_2.b
            // Once the flag is set, later runs of this task skip the start call.
            if (!started.get()) {
                started.set(true)
                M3.d_2.a.b()
            }
        } catch (e: Throwable) {
            BelveRa.report(e, M3.d_2::class.java)
        }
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
            12 -> {
        val cbState = O3.C_2.c
        if (BelveRa.isTracked(O3.C_2::class.java)) return
        try {
            try {
                for (cb in O3.C_2.b) {
                    cb.a(true)
                }
            } finally {
                // The flag is reset even when a callback throws. That throw then reaches the outer
                // catch.
                cbState.set(false)
            }
        } catch (e: Throwable) {
            BelveRa.report(e, O3.C_2::class.java)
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
            14 -> {
        if (BelveRa.isTracked(R3.a_2::class.java)) {
            return
        }
        try {
            val context = FacebookSdk.getApplicationContext()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            R3.a_2.a(am)
        } catch (e: Exception) {
        } catch (e: Throwable) {
            BelveRa.report(e, R3.a_2::class.java)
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
        if (AppForegroundTracker.activeCount.get() > 0) return
        for (fn in AppForegroundTracker.onVisibilityChange) {
            runCatching {
                fn.invoke(false)
            }
        }
            }
            20 -> {
        w3.c_2.a()
            }
            21 -> {
        if (BelveRa.isTracked(w3.i_2::class.java)) return
        try {
            w3.i_2.c = null
            val flushTag = w3.k_2.c
            if (ud.d_2.i() != 2) {
                w3.i_2.d(2)
            }
        } catch (e: Throwable) {
            BelveRa.report(e, w3.i_2::class.java)
        }
            }
            22 -> {
        if (BelveRa.isTracked(w3.i_2::class.java)) return
        try {
            w3.j_2.z(w3.i_2.a)
            w3.i_2.a = Y2.t_2(3)
        } catch (e: Throwable) {
            BelveRa.report(e, w3.i_2::class.java)
        }
            }
            23 -> {
        // A HashSet collapses entries that share a key, so O3.y_2.k runs once per distinct key.
        val keys = HashSet<String>()
        val queue = w3.i_2.a
        var drainedQueue: Set<w3.b_2>? = null
        if (!BelveRa.isTracked(w3.i_2::class.java)) {
            try {
                drainedQueue = w3.i_2.a.e()
            } catch (e: Throwable) {
                BelveRa.report(e, w3.i_2::class.java)
            }
        }
        for (entry in drainedQueue!!) {
            keys.add(entry.a)
        }
        for (key in keys) {
            O3.y_2.k(key, true)
        }
            }
            24 -> {
        SdkBootstrap.start()
            }
            25 -> {
        if (BelveRa.isTracked(x3.a_2::class.java)) return
        try {
            val identifiers = O3.h_2.b(FacebookSdk.getApplicationContext())
            if (identifiers == null || !identifiers.b) {
                val restrictionManager = x3.a_2.a
                if (!BelveRa.isTracked(restrictionManager)) {
                    try {
                        val settings = O3.y_2.k(v3.u_2.b(), false)
                        if (settings != null) {
                            val rules = settings.j
                            if (rules != null) {
                                try {
                                    // The target is cleared before parsing. A JSONException after
                                    // the clear leaves it empty.
                                    x3.c_2.a().clear()
                                    I1.C_2.i(JSONObject(rules))
                                } catch (e: JSONException) {
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        BelveRa.report(e, restrictionManager)
                    }
                }
                // Set even when no settings or rules were found or parsing failed.
                x3.a_2.b = true
            }
        } catch (e: Throwable) {
            BelveRa.report(e, x3.a_2::class.java)
        }
            }
            else -> {
        SvgaPictureCache.cache.clear()
            }
        }
    }

}
