package callbacks

import com.solvifen.app.feature.profile.edit.EditProfileActivity

/**
 * Receives the interests picked in the edit-profile screen's InterestPickerSheet: the screen's
 * interest set takes the picked list in its order, the chips are drawn again, and saving is enabled
 * when the list differs from the one the profile was loaded with.
 */
class SelectionCallback(private val activity: EditProfileActivity) {

    fun onSubmit(selected: List<String>) {
        activity.interests.clear()
        selected.map { it.trim() }.filter { it.isNotEmpty() }.forEach(activity.interests::add)
        activity.renderInterests()
        if (activity.interests.joinToString(", ").trim() != activity.interestsText) {
            activity.enableSave()
        }
    }
}
