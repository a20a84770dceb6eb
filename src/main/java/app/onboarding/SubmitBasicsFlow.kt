/*
 * Sends the basic profile fields to the server while a loading dialog is shown. On success it
 * clears cached profile data, consumes the pending complete-profile state and opens the main
 * screen. On any exception it logs the failure with the HTTP code, or 0 when none is parsed, and
 * shows a toast. The loading dialog is dismissed in every outcome.
 */
package app.onboarding

import android.widget.Toast
import app.bootstrap.VoiceChatUtils
import app.core.refresh.FullscreenDialogFragment
import app.session2.UserSession2
import app.badge.ProfileRepository
import com.solvifen.app.R
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.navigation.openMainScreen
import ui.sheet.DialogShowHelper

/** ═══════════════════════════════════════════════════════════════════
 *  Submit the basic profile fields, then open the main screen.
 * ═══════════════════════════════════════════════════════════════════ */
object SubmitBasicsFlow {

    suspend fun run(activity: CompleteProfileActivity, regionId: Int, payload: Map<String, Any?>) {
        val fm = activity.supportFragmentManager
        // A new loading dialog is shown only when none carries the tag or the tagged one is not
        // showing, so repeated submits do not stack dialogs.
        if (fm.findFragmentByTag("LoadingDialogFragment").let { it == null || (it as? FullscreenDialogFragment)?.isShowing() != true }) {
            DialogShowHelper.show(FullscreenDialogFragment(), fm, "LoadingDialogFragment")
        }
        try {
            withContext(Dispatchers.IO) { ProfileApiCall(activity, regionId, payload) }
            ProfileRepository.clear()
            UserSession2?.consumePendingCompleteProfile(activity)
            activity.openMainScreen()
        } catch (ex: Exception) {
            val httpError = VoiceChatUtils.parseHttpException(ex)
            val message = VoiceChatUtils.describeApiError(activity, httpError)
            OnboardingLog.logError("submitBasics.failed", ex, mapOf("code" to (httpError?.code ?: 0)))
            // The toast text falls back from the described API error to the exception message,
            // then to the generic error string.
            Toast.makeText(activity, message ?: ex.message ?: activity.getString(R.string.common_error), Toast.LENGTH_SHORT).show()
        } finally {
            (fm.findFragmentByTag("LoadingDialogFragment") as? FullscreenDialogFragment)?.dismissSafely()
        }
    }
}
