/*
 * Turns one privacy row's switch into a single privacy-settings update. MultiActionCoroutine casts
 * its stored source and target back to the activity and the row, then applyPrivacyRow picks which
 * field of updatePrivacySettings carries the switch value. In each branch exactly one field gets
 * that value and the others are passed as null. The result of the update call becomes the
 * coroutine's result.
 */
package app.voice.room

import app.account.model.PrivacySettingsModel
import app.settings.ui.PrivacyKey
import app.settings.ui.PrivacyRow
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity

/**
 * Each key maps to one field: HIDE_ROOM sets hide_banner, HIDE_VISITS sets hide_offline_images,
 * HIDE_ONLINE sets allow_challenge_request, and MYSTERIOUS sets show_allow_recording. Every branch
 * passes userId as type.
 */
private suspend fun PrivacySettingsActivity.applyPrivacyRow(item: PrivacyRow, enabled: Boolean) =
    when (item.key) {
        PrivacyKey.HIDE_ROOM -> repository.updatePrivacySettings(
            type = userId,
            show_allow_recording = null,
            hide_offline_video_tickets = null,
            hide_offline_images = null,
            hide_banner = enabled,
            allow_challenge_request = null
        )
        PrivacyKey.HIDE_VISITS -> repository.updatePrivacySettings(
            type = userId,
            show_allow_recording = null,
            hide_offline_video_tickets = null,
            hide_offline_images = enabled,
            hide_banner = null,
            allow_challenge_request = null
        )
        PrivacyKey.HIDE_ONLINE -> repository.updatePrivacySettings(
            type = userId,
            show_allow_recording = null,
            hide_offline_video_tickets = null,
            hide_offline_images = null,
            hide_banner = null,
            allow_challenge_request = enabled
        )
        PrivacyKey.MYSTERIOUS -> repository.updatePrivacySettings(
            type = userId,
            show_allow_recording = enabled,
            hide_offline_video_tickets = null,
            hide_offline_images = null,
            hide_banner = null,
            allow_challenge_request = null
        )
    }

/**
 * The suspend block of a privacy row's switch (CheckedChangeHandler, kind 4): PrivacyUpdateTask runs it and shows the
 * settings it returns. `completion` is the continuation slot of the callers' form (always null).
 */
class MultiActionCoroutine(
    private val source: Any?,
    private val target: Any?,
    private val enabled: Boolean,
    private val completion: Any?,
    private val kind: Int,
) : suspend () -> PrivacySettingsModel {
    /**
     * Throws ClassCastException if source is not a PrivacySettingsActivity or target is not a
     * PrivacyRow. kind is never read here.
     */
    override suspend fun invoke(): PrivacySettingsModel =
        (source as PrivacySettingsActivity).applyPrivacyRow(target as PrivacyRow, enabled)
}
