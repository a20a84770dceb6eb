package com.solvifen.app

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.audience.TaskRunnable
import app.startup.CacheClearTask
import app.startup.ContextInitTask
import app.startup.NetworkInitTask
import app.startup.PendingStartupTask
import app.startup.SessionCheckTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The application: runs the startup tasks once per process, off the main thread, and the deferred ones
 * once the main thread is first idle.
 */
class App : Application() {

    /** Process-wide scope; a failing job does not cancel the others. */
    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        appScope.launch(Dispatchers.IO) {
            // The network comes first: the session and warm-up steps may call the backend.
            NetworkInitTask(this@App).run()
            ContextInitTask(this@App).run()
            SessionCheckTask(this@App).run()
            PendingStartupTask(this@App).run()
            CacheClearTask(this@App).run()
        }
        // The rest of the start (crash reporting, notification channels, presence, realtime, balance,
        // calls, push token, legal links) waits until the main thread is first idle (TaskRunnable kind 19).
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(TaskRunnable(this, mainHandler, this, 19))
    }
}
