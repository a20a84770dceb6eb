/*
 * Runs one of several unrelated background jobs, chosen by taskId when run is called. The jobs
 * poll the server clock of each registered presenter, tear down a preloaded WebView, recompute and
 * publish the network state, refresh the network monitor, tell foreground listeners that the app
 * has gone to the background, or, for any other id, clear a shared view cache. Every job acts on
 * shared singleton state instead of on fields of the task.
 */
package app.voice.room

import android.net.NetworkCapabilities
import android.os.SystemClock
import app.cardgame.core.CardGamePresenter
import app.chat.model.AppForegroundTracker
import app.core.refresh.SvgaPictureCache
import app.entertainment.room.WebViewPreloader
import app.games.snapshot.SnapshotListenerRegistry
import app.helpers.AppHelpers
import app.network2.NetworkMonitor
import app.network2.AgencyLookupState
import com.solvifen.app.feature.voice.LantaRenActivity

class WarmUpTask(val taskId: Int) : Runnable {

    /**
     * The tag argument is not used; this constructor always builds id 17, the network-state job.
     */
    constructor(tag: String) : this(17)

    override fun `run`() {
        when (this.taskId) {
            0 -> {
        val counter = LantaRenActivity.instanceCounter
        // A copy of the registry is iterated, so listeners added or removed during polling do not
        // affect the loop. Each entry is cast to CardGamePresenter.
        for (listener in SnapshotListenerRegistry.listeners.toList())
        {
          val presenter = listener as CardGamePresenter
          presenter.serverClock.poll()
        }
            }
            2 -> {
            }
            13 -> {
        val wv = WebViewPreloader.warmWebView
        // The preloader fields are reset before the WebView is destroyed, and the pending URL list
        // is cleared while holding its own lock. Any failure from destroyWebView is swallowed by
        // runCatching.
        if (wv != null) {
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
            16 -> {
            }
            17 -> {
        NetworkMonitor.pendingRunnable = null
        // The pending marker is cleared even when no connectivity manager is set and the job
        // returns early.
        val manager = NetworkMonitor.connectivityManager ?: return
        val network = manager.activeNetwork
        // Mapping: no active network is OFFLINE, no capabilities is LIMITED, internet plus
        // validated is ONLINE, internet alone is LIMITED, and anything else is OFFLINE.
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
        // Nothing is sent while any start is counted. Otherwise each listener receives false, and
        // runCatching keeps one throwing listener from stopping the rest.
        if (AppForegroundTracker.startedCount.get() > 0) return
        for (fn in AppForegroundTracker.listeners) {
            runCatching {
                fn.invoke(false)
            }
        }
            }
            else -> {
        // Any id not matched above clears the whole view cache.
        SvgaPictureCache.viewCache.clear()
            }
        }
    }

}
