/*
 * Handles clicks on the background activity, with kind choosing the action. Kind 0 refetches the
 * current section's list, 1 returns the result intent and closes, 2 and 3 switch section, 4 opens
 * the package sheet, 5 applies the selected item, and any other kind asks for confirmation before
 * clearing the current background.
 */
package app.conversation

import com.solvifen.app.R
import android.app.Activity
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ui.dialog.PopupHelper
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import kotlinx.coroutines.launch

class PackageClickListener(
    private val activity: LantaRenBackgroundActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                if (activity.section == AmountBreakdown.FREE) {
                    activity.fetchFreeBackdrops(false)
                } else {
                    activity.fetchMineBackdrops(false)
                }
            }

            1 -> {
                // A tap during an apply does nothing, so the screen stays open until the apply
                // ends.
                if (activity.applying) return
                activity.resultIntent?.let { activity.setResult(Activity.RESULT_OK, it) }
                activity.finish()
            }

            2 -> activity.switchSection(AmountBreakdown.FREE)
            3 -> activity.switchSection(AmountBreakdown.MINE)
            4 -> activity.openPackageSheet()
            5 -> {
                val selection = activity.resolveSelection(
                    when (activity.section) {
                        AmountBreakdown.FREE -> activity.buildFreeItems()
                        // For the MINE section, a null mineItems passes null instead of building
                        // rows.
                        AmountBreakdown.MINE -> activity.mineItems?.let { activity.buildMineItems() }
                    },
                )
                // Nothing happens with no selection, during an apply, or when the item is already
                // unlocked. An id of zero or less for either room or viewer also stops it.
                if (selection == null || activity.applying || selection.isUnlocked) return
                if (activity.roomId <= 0 || activity.viewerUserId <= 0) return
                // The flag is set and the UI refreshed before the launch, so a second tap is
                // blocked at once.
                activity.applying = true
                activity.refreshUi()
                activity.lifecycleScope.launch { handleSelectionCoroutine(selection, activity) }
            }

            else -> {
                if (activity.applying) return
                // Confirming runs BackdropSelectionTask with kind 0, which skips the work if an
                // apply has started meanwhile.
                PopupHelper.showConfirmDialog({ BackdropSelectionTask(activity, 0).invoke() }, activity, activity.getString(R.string.voice_custom_bg_clear_current_title), activity.getString(R.string.voice_custom_bg_clear_current_body), activity.getString(R.string.voice_custom_bg_clear_current_confirm), activity.getString(R.string.common_cancel))
            }
        }
    }
}
