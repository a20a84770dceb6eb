/*
 * Applies a privacy toggle change and refreshes the VIP-dependent state on the privacy settings
 * screen. run calls the supplied update block, then fetches the VIP center off the main thread. It
 * stores the VIP state on the activity and in its cache, and clears LantaRenCache for some
 * toggles. Any exception on that path goes to showUpdateError, which reloads the screen and picks
 * a toast from the error's detail key.
 */
package app.settings.ui

import android.widget.Toast
import app.session2.UserSession2
import app.account.model.PrivacySettingsModel
import app.network.LantaRenCache
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

class PrivacyUpdateTask(
    private val block: suspend () -> PrivacySettingsModel,
    private val activity: PrivacySettingsActivity,
    private val mode: PrivacyKey,
    private val inRoom: Boolean,
) {
    suspend fun run() {
        try {
            val updated = block()
            val vip = withContext(Dispatchers.IO) {
                VipCenterFetcher(activity).fetch()
            }
            PrivacySettingsActivity.bindVipCenter(activity, vip)
            val vipPrivilege = vip?.let { PrivacySettingsActivity.hasVipPrivilege(activity, it) }
            // The updated model's canMysterious wins. Otherwise the VIP privilege check is used,
            // or false when the VIP fetch returned null; for example, canMysterious null and vip
            // null gives false.
            val hasVip =
                updated.canMysterious
                    ?: vipPrivilege
                    ?: false
            PrivacySettingsActivity.applyVipState(activity, updated, hasVip)
            // A missing user id is stored under 0.
            PrivacySettingsActivity.saveCache(
                activity,
                UserSession2.getUserId(activity) ?: 0,
                updated,
                hasVip,
            )

            if (mode == PrivacyKey.MYSTERIOUS || mode == PrivacyKey.HIDE_ROOM) {
                LantaRenCache.clearAll()
            }
        } catch (error: Exception) {
            showUpdateError(error)
        }
    }

    /**
     * Maps the backend's error keys for the privacy toggles to specific
     * messages, falling back to a generic toast.
     */
    private fun showUpdateError(error: Exception) {
        activity.loadData(false)
        // Only an HttpException yields a detail. Its error body is trimmed and parsed as JSON, and
        // the detail string is trimmed. An empty body, bad JSON, a non-String detail or an empty
        // result all give null.
        val detail =
            when (error) {
                is HttpException ->
                    runCatching { error.response()?.errorBody()?.string() }
                        .getOrNull()
                        ?.trim()
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { raw ->
                            runCatching { JSONObject(raw).opt("detail") as? String }
                                .getOrNull()
                                ?.trim()
                                ?.takeUnless { it.isEmpty() }
                        }
                else -> null
            }

        // Branches are tried in order, so the room checks come before the privilege keys. For
        // example, MYSTERIOUS with inRoom false and the enable key skips both room branches and
        // falls to the privilege check or GENERIC.
        when (
            when {
                mode == PrivacyKey.MYSTERIOUS &&
                    inRoom &&
                    detail == "mysterious_enable_not_allowed_in_room" -> Honoree.MYSTERIOUS_IN_VOICE_ROOM
                mode == PrivacyKey.MYSTERIOUS &&
                    !inRoom &&
                    detail == "mysterious_disable_not_allowed_in_room" -> Honoree.MYSTERIOUS_OFF_IN_VOICE_ROOM
                detail != null && detail in privilegeRequiredKeys -> Honoree.VIP_PRIVILEGE_REQUIRED
                else -> Honoree.GENERIC
            }
        ) {
            Honoree.MYSTERIOUS_IN_VOICE_ROOM ->
                Toast
                    .makeText(
                        activity,
                        activity.getString(R.string.mysterious_mode_cannot_enable_in_voice_room),
                        Toast.LENGTH_LONG,
                    ).show()

            Honoree.MYSTERIOUS_OFF_IN_VOICE_ROOM ->
                Toast
                    .makeText(
                        activity,
                        activity.getString(R.string.mysterious_mode_cannot_disable_in_voice_room),
                        Toast.LENGTH_LONG,
                    ).show()

            Honoree.VIP_PRIVILEGE_REQUIRED ->
                activity.showToggleMessage(mode, R.string.no_permissions)

            Honoree.GENERIC ->
                Toast
                    .makeText(activity, activity.getString(R.string.failed), Toast.LENGTH_LONG)
                    .show()
        }
    }
}
