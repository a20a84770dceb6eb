/*
 * Clicks on the family detail screen go to one of several actions, chosen by the action code fixed
 * at construction. The actions open the members, rank, rooms, earnings and edit screens, or copy
 * or share the family ID. The listener holds no state of its own: it reads familyId and familyName
 * from the FamilyDetailActivity at click time. The members and edit screens are started through
 * the activity's membersLauncher and joinResultLauncher, and the other screens through
 * startActivity.
 */
package app.family.ui

import com.solvifen.app.R
import android.content.ClipData
import kotlinx.coroutines.launch
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AlertDialog
import familyui.MembershipUiState
import app.family.JoinAvailability
import app.family.JoinActionResolver
import app.text.NicknameFormatter
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.vip.center.DismissDispatcher
import app.voice.room.DialogShowListener
import com.solvifen.app.core.ui.CountBadgeView
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.solvifen.app.feature.family.ui.FamilyEarningsActivity
import com.solvifen.app.feature.family.ui.FamilyMembersActivity
import com.solvifen.app.feature.family.ui.FamilyRankActivity
import com.solvifen.app.feature.family.ui.FamilyRoomsActivity
/**
 * One listener class serves many controls, and action selects the behaviour: 2 the family ranking,
 * 5 the family's rooms. Any value outside 0 to 8 finishes the activity; 1 and 8 stand in
 * FamilyDetailClickListener2.
 */
class FamilyDetailClickListener(
    val activity: FamilyDetailActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Actions that need a family do nothing while familyId is zero or negative, so
                // with familyId 0 a tap here has no effect.
                if (activity.familyId > 0) {
                    val intent = Intent(activity, FamilyMembersActivity::class.java).putExtra("family_id", activity.familyId)
                    activity.membersLauncher.launch(intent)
                }
            }
            // The rank and earnings screens get no family_id extra, so they open whatever the
            // familyId value.
            2 -> {
                activity.startActivity(Intent(activity, FamilyRankActivity::class.java))
            }
            3 -> {
                if (activity.familyId > 0) {
                    // If the clipboard service is unavailable, the safe cast leaves cm null and
                    // the copy is skipped, but the toast is still shown.
                    val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    cm?.setPrimaryClip(ClipData.newPlainText("family_id", activity.familyId.toString()))
                    Toast.makeText(activity, activity.getString(R.string.copied_success), Toast.LENGTH_SHORT).show()
                }
            }
            4 -> {
                if (activity.familyId > 0) {
                    val intent = Intent(activity, EditFamilyInfoActivity::class.java).putExtra("family_id", activity.familyId)
                    // The edit screen goes through joinResultLauncher, like the members screen
                    // goes through membersLauncher, instead of a plain startActivity.
                    activity.joinResultLauncher.launch(intent)
                }
            }
            5 -> {
                if (activity.familyId > 0) {
                    activity.startActivity(Intent(activity, FamilyRoomsActivity::class.java).putExtra("family_id", activity.familyId))
                }
            }
            6 -> {
                activity.startActivity(Intent(activity, FamilyEarningsActivity::class.java))
            }
            7 -> {
                if (activity.familyId > 0) {
                    // The ID is converted to text and passed with the family name as the two
                    // format arguments of the share string.
                    val shareText = activity.getString(R.string.family_share_content, activity.familyName, activity.familyId.toString())
                    val sendIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, shareText)
                    }
                    // The chooser lets the user pick the target app each time, with the share
                    // string as its title.
                    activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share)))
                }
            }
            else -> activity.finish()
        }
    }

}
