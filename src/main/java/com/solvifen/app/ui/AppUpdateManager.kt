package com.solvifen.app.ui

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.chat.model.DelegatingHandler
import app.core.refresh.BaseActivity
import app.update.UpdateCheckAction
import app.vip.center.SwitchFunction
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import kotlinx.coroutines.launch

/** The home screen's in-app update, the same checks the sign-in screen runs. */
object AppUpdateManager {

    /** The server's version check, which starts the Play update flow through [launcher] when due. */
    fun checkUpdate(activity: BaseActivity, launcher: ActivityResultLauncher<IntentSenderRequest>) {
        activity.lifecycleScope.launch(block = UpdateCheckAction(activity, launcher, null))
    }

    /** Picks up an update the user already started, or a downloaded one that waits for a restart. */
    fun onResume(activity: BaseActivity, launcher: ActivityResultLauncher<IntentSenderRequest>) {
        val updateManager = AppUpdateManagerFactory.create(activity)
        updateManager.appUpdateInfo.addOnSuccessListener(
            ContextCompat.getMainExecutor(activity),
            DelegatingHandler(SwitchFunction(updateManager, launcher, activity, 1), 4),
        )
    }
}
