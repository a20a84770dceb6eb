package app.popup

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import app.agency.ActivityStyler
import app.mirolix.DialogHelper
import app.update.ActivityLinks

/**
 * Releases the dialogs the app tracks for a context's activity (one per activity in each of
 * [DialogHelper], [ActivityStyler] and [ActivityLinks]): each is forgotten, then dismissed if it
 * is still showing. GiftBottomSheet calls it when its view goes, while its context is still there.
 */
object DialogTracker {
    fun release(context: Context) {
        var c: Context? = context
        while (c != null && c !is Activity) c = (c as? ContextWrapper)?.baseContext
        val activity = c as? Activity ?: return
        for (dialogs in listOf(DialogHelper.dialogsByActivity, ActivityStyler.dialogsByActivity, ActivityLinks.dialogs)) {
            val dialog = dialogs.remove(activity) ?: continue
            if (dialog.isShowing) dialog.dismiss()
        }
    }
}
