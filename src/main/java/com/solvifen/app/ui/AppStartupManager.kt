package com.solvifen.app.ui

import java.lang.ref.WeakReference

/**
 * The start's splash as the home screen ends it: EntryActivity holds the splash on screen while its
 * `navigationPending` is set and registers itself here; the home screen reports that it is ready and
 * lets go of any splash still held.
 */
object AppStartupManager {
    @Volatile
    @JvmField
    var splashActivity: WeakReference<EntryActivity>? = null

    /** True once the home screen has posted its first frame. */
    @Volatile
    var mainReady: Boolean = false
        private set

    fun reportMainReady() {
        mainReady = true
    }

    fun dismissSplashInstantly() {
        splashActivity?.get()?.navigationPending = false
        splashActivity = null
    }
}
