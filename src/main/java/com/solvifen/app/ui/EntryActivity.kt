/*
 * Shows the splash screen, applies the stored language and schedules startupTask on the window's
 * decor view, waiting 120 ms when launched from the launcher and otherwise posting it for the next
 * loop turn. navigateAfterSplash picks the next screen in order: login when logged out, then any
 * deferred intent, then nothing when a room id is pending, else the main screen. Each of those
 * routes suppresses the exit animation, clears navigationPending and finishes.
 */
package com.solvifen.app.ui

import app.ads.AdApiFactories
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.solvifen.app.feature.auth.LoginActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import navigation.ActivityNavigator
import navigation.PendingNavigation
import app.chat.model.DelegatingHandler
import app.media.VoiceMediaHelper
import app.locale.LocaleUtil
import app.voice.room.LantaRenEntry
import app.tasks.PostAction
import app.util3.ViewFinder

/** Minimal launcher that decides between login and in-app routes. */
class EntryActivity : Activity() {
    val startupTask = PostAction(this, 11)
    /**
     * Volatile so a write on the main thread is seen by readers on other threads; it starts true
     * and is cleared only just before finish().
     */
    @Volatile
    var navigationPending = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen takes the platform splash screen from Android 12 (S) on and the
        // compat one before it.
        val splashScreen = installSplashScreen()
        // The splash stays up while this condition reports true.
        splashScreen.setKeepOnScreenCondition(DelegatingHandler(this, 3))
        LocaleUtil.applyStoredLanguage(this)
        super.onCreate(savedInstanceState)
        ViewFinder.contentFrame(this)
        // Held weakly so this reference does not keep a destroyed activity in memory.
        AppStartupManager.splashActivity = java.lang.ref.WeakReference(this)
        val launchIntent = intent
        if (
            launchIntent != null &&
            launchIntent.action == Intent.ACTION_MAIN &&
            launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
        ) {
            window.decorView.postDelayed(startupTask, 120L)
        } else {
            window.decorView.post(startupTask)
        }
    }

    override fun onDestroy() {
        // Drops startupTask if it has not run yet, so it cannot act on a destroyed activity.
        window.decorView.removeCallbacks(startupTask)
        super.onDestroy()
    }

    fun navigateAfterSplash(isLoggedIn: Boolean) {
        // A late call after finishing or destruction does nothing.
        if (isFinishing || isDestroyed) return
        if (!isLoggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            overrideExitTransition()
            navigationPending = false
            finish()
            return
        }
        val deferredIntent = PendingNavigation.buildLaunchIntent(this)
        if (deferredIntent != null) {
            ActivityNavigator.launch(this, deferredIntent)
            overrideExitTransition()
            navigationPending = false
            finish()
            return
        }
        // Read under stateLock; any id above 0 finishes without starting a screen, while 0 falls
        // through to the main route.
        if (synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingRoomId } > 0) {
            overrideExitTransition()
            navigationPending = false
            finish()
            return
        }
        val nextRoute = VoiceMediaHelper.createMainIntent(this, true, false, 22)
        // NEW_TASK with CLEAR_TASK empties the existing task, so Back cannot return to this
        // activity or older screens.
        nextRoute.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        nextRoute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(nextRoute)
        overrideExitTransition()
        navigationPending = false
        finish()
    }

    fun overrideExitTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            AdApiFactories.disableActivityTransition(this)
        } else {
            // Suppress the activity transition animation.
            @Suppress("DEPRECATION")
            run { overridePendingTransition(NO_ANIMATION, NO_ANIMATION) }
        }
    }

    companion object {
        /**
         * Resource id 0 means no animation for both enter and exit.
         */
        const val NO_ANIMATION = 0
    }
}
