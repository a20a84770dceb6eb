package common

import androidx.core.os.bundleOf
import app.profile.edit.CacheEntry
import app.profile.edit.MediaPickerSheet
import com.solvifen.app.feature.profile.edit.EditProfileActivity

/** Opens the profile edit screen's photo sheet; its choice comes back as the "edit_profile_photo_sheet" fragment result. */
object Navigator {
    /**
     * The photo sheet for [kind]; [slot] is the album slot the choice is for (-1 the avatar). The GIF
     * row is VIP-gated unless the screen has GIFs unlocked.
     */
    fun openMediaPicker(activity: EditProfileActivity, kind: CacheEntry, slot: Int = -1) {
        val sheet = MediaPickerSheet()
        sheet.arguments = bundleOf("kind" to kind.name, "slot" to slot, "can_use_gif" to activity.gifUnlocked)
        sheet.show(activity.supportFragmentManager, MediaPickerSheet.RESULT_KEY)
    }

    /** The sheet of a locked choice (the GIF avatar): its only row opens the VIP center. */
    fun showLockDialog(activity: EditProfileActivity, kind: CacheEntry) = openMediaPicker(activity, kind)
}
