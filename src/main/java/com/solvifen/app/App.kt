package com.solvifen.app

import android.app.Application
import app.startup.CacheClearTask
import app.startup.ContextInitTask
import app.startup.NetworkInitTask
import app.startup.PendingStartupTask
import app.startup.SessionCheckTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The application: runs the startup tasks once per process, off the main thread. */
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
    }
}
