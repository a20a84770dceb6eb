/*
 * Submits the completed profile while a loading dialog is shown. It builds the avatar image on the
 * IO dispatcher, collects the request fields from the activity's draft and sends them. On success
 * it stores the returned head image in both sessions, then clears cached profile data and the
 * pending invite code. It then opens the main screen, or for a positive region id shows a consent
 * dialog whose handler opens it. Any exception is logged with its HTTP code and shown as a toast,
 * and the loading dialog is dismissed in every outcome.
 */
package app.onboarding

import android.content.Context
import android.widget.Toast
import app.bootstrap.VoiceChatUtils
import app.core.refresh.FullscreenDialogFragment
import app.settings.ui.ConsentDialogFragment
import app.util3.AppUtils
import app.navigation.openMainScreen
import app.badge.ProfileRepository
import com.solvifen.app.R
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.sheet.DialogShowHelper

/** ═══════════════════════════════════════════════════════════════════
 *  Submit — resolve the avatar image, then send the completed profile.
 * ═══════════════════════════════════════════════════════════════════ */
object SubmitProfileFlow {

    suspend fun run(activity: CompleteProfileActivity, dob: String, countryId: Int, regionId: Int) {
        val fm = activity.supportFragmentManager
        // A second loading dialog is not shown while one with this tag is already showing.
        if (fm.findFragmentByTag("LoadingDialogFragment").let { it == null || (it as? FullscreenDialogFragment)?.isShowing() != true }) {
            DialogShowHelper.show(FullscreenDialogFragment(), fm, "LoadingDialogFragment")
        }
        try {
            val avatarBytes = withContext(Dispatchers.IO) { activity.buildAvatarImage(regionId) }

            val nickname = activity.draft.nickname.trim()
            val sex = activity.draft.sex
            val regionGroupId = activity.selectedRegion()?.id ?: 0
            val payload: MutableMap<String, Any?> = linkedMapOf(
                "nick_name" to nickname,
                "sex" to sex,
                "birthday" to dob,
                "country_id" to countryId,
                "region_group_id" to regionGroupId
            )
            // A blank invite code is left out, and any other is sent trimmed, so " AB12 " is sent
            // as "AB12".
            if (!activity.draft.inviteCode.isBlank()) {
                payload["invite_code"] = activity.draft.inviteCode.trim()
            }
            // A non-blank avatar is sent as head_image. Otherwise an empty head_image is sent only
            // when the activity forces the server default avatar, and with neither the key is left
            // out.
            if (avatarBytes != null && avatarBytes.isNotBlank()) {
                payload["head_image"] = avatarBytes
            } else if (activity.forceServerDefaultAvatar) {
                payload["head_image"] = ""
            }

            val response = withContext(Dispatchers.IO) {
                // The request gets its own copy of the field map.
                activity.updateProfileFields(regionId, LinkedHashMap(payload))
            }
            val userMode = app.session2.UserSession2
            val headImageUrl = response.head_image.orEmpty()
            userMode.setHeadImage(activity, response.head_image)
            app.session2.UserSession.instance.saveHeadImage(activity, AppUtils.normalizeMediaUrl(response.head_image))
            ProfileRepository.clear()
            // The invite code is sent: a later form starts without it.
            activity.applicationContext.getSharedPreferences("pending_invite", Context.MODE_PRIVATE).edit().remove("code").apply()
            userMode?.consumePendingCompleteProfile(activity)
            logD { OnboardingLog.buildLogMessage(AnalyticsCategory.NET, "submit.success", mapOf("headImage" to headImageUrl)) }

            val completeRunnable = { activity.openMainScreen() }
            // A region id of zero or below skips the consent dialog and opens the main screen at
            // once.
            if (regionId <= 0) {
                completeRunnable()
            } else {
                // The consent dialog is shown only if none with its tag exists, so repeated
                // submits do not stack it.
                if (fm.findFragmentByTag("LeaderboardConsentDialog") == null) {
                    ConsentDialogFragment().apply {
                        consentCallback = app.settings.ui.ConsentResultHandler(activity,regionId, this, completeRunnable)
                    }.show(fm, "LeaderboardConsentDialog")
                }
            }
        } catch (ex: Exception) {
            val httpError = VoiceChatUtils.parseHttpException(ex)
            val message = VoiceChatUtils.describeApiError(activity, httpError)
            OnboardingLog.logError("submit.failed", ex, mapOf("code" to (httpError?.code ?: 0)))
            Toast.makeText(activity, message ?: ex.message ?: activity.getString(R.string.common_error), Toast.LENGTH_SHORT).show()
        } finally {
            (fm.findFragmentByTag("LoadingDialogFragment") as? FullscreenDialogFragment)?.dismissSafely()
        }
    }
}
