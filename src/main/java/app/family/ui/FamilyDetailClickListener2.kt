/*
 * Handles clicks on the family detail page. The action number chooses between the join button's
 * flow and the more-actions bottom sheet. For the join button, a pending applicant gets a dialog
 * to cancel the application. A viewer has join availability worked out from their state and the
 * member counts, and then sees a full-family toast, a dialog to replace another pending
 * application, or the join itself. The menu sheet shows items by leader role and permission flags,
 * hands its request badge to the activity and routes each item to FamilyDetailMenuListener by
 * index.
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
 * The kinds of [FamilyDetailClickListener] that another version of the family page built (1: the join button's
 * cancel and replace-pending dialogs, 8: the more-actions sheet): they read FamilyDetailDialogListener,
 * FamilyDetailDialogCancelListener, the kept-out FamilyJoinCoroutine and FamilyDetailMenuListener, which stand
 * nowhere in this version; the page wires its own join button and has no more-actions menu. No file constructs
 * these kinds. Kept out of the build, under its own name so the two never meet.
 */
class FamilyDetailClickListener2(
    val activity: FamilyDetailActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Actions other than 1 and 8 do nothing.
        when (action) {
            1 -> {
                // Only the PENDING and VIEWER states react; a tap in any other membership state
                // does nothing.
                if (activity.memberState == MembershipUiState.PENDING) {
                    // The cancellation itself is left to the dialog's listeners (kind 0); this
                    // code only asks.
                    AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.family_cancel_application))
                        .setMessage(activity.getString(R.string.family_cancel_confirm))
                        .setPositiveButton(activity.getString(R.string.family_yes), FamilyDetailDialogListener(0))
                        .setNegativeButton(activity.getString(R.string.family_no), FamilyDetailDialogCancelListener(activity, 0))
                        .show()
                } else if (activity.memberState == MembershipUiState.VIEWER) {
                    // Uses the activity's loaded state when it has one, and otherwise builds one
                    // from the cache for the current user, so the resolver always gets a state.
                    val context = activity.myState ?: FamilyDetailActivity.buildMyStateFromCache(activity.viewModel.currentUserId())
                    // The status is fixed at "none" because a viewer has no tie to this family;
                    // the result also depends on the member count against the limit.
                    val policy = JoinActionResolver.resolveJoinAction(
                        status = "none",
                        state = context,
                        currentMembers = activity.memberCount,
                        maxMembers = activity.memberLimit
                    )
                    when (policy) {
                        // A pending request (never with status "none") and an unavailable join end
                        // silently, with no message.
                        JoinAvailability.CANCEL_REQUEST -> Unit
                        // Both of these cases end silently, with no message.
                        JoinAvailability.UNAVAILABLE -> Unit
                        JoinAvailability.FAMILY_FULL -> Toast.makeText(activity, activity.getString(R.string.family_full_tip), Toast.LENGTH_SHORT).show()
                        JoinAvailability.JOIN -> {
                            // A missing pending id becomes 0, which the check below treats as no
                            // pending application.
                            val pendingJoinFamilyId = context.pending_join_family_id ?: 0
                            // A pending application to another family has to be replaced before joining this one.
                            val shouldConfirmReplace = context.membership_state == "pending_join" &&
                                pendingJoinFamilyId > 0 &&
                                pendingJoinFamilyId != activity.familyId
                            // For example, state "pending_join" with pending id 12 on family 7's
                            // page asks for confirmation first. A pending id of 7 or 0 joins
                            // directly.
                            if (shouldConfirmReplace) {
                                // A missing or blank name falls back to family_unknown, and the
                                // name is decoded before it goes into the message.
                                val pendingFamilyName = context.pending_join_family_name?.trim()
                                    ?.takeIf { it.isNotEmpty() }
                                    ?: activity.getString(R.string.family_unknown)
                                // Both buttons use listener kind 1, the replace-pending flow.
                                AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.family_join))
                                    .setMessage(activity.getString(R.string.family_cancel_pending_confirm, NicknameFormatter.decodeText(pendingFamilyName)))
                                    .setPositiveButton(activity.getString(R.string.family_yes), FamilyDetailDialogListener(1))
                                    .setNegativeButton(activity.getString(2131887086), FamilyDetailDialogCancelListener(activity, 1))
                                    .show()
                            } else {
                                // The join runs in the activity's lifecycle scope, so it ends with
                                // the activity.
                                activity.lifecycleScope.launch { FamilyJoinCoroutine(activity) }
                            }
                        }
                    }
                }
            }
            8 -> {
                // Falls back to the cached state in the same way as action 1.
                val context = activity.myState ?: FamilyDetailActivity.buildMyStateFromCache(activity.viewModel.currentUserId())
                // Counts as leader only for this family's state with role "leader" and an
                // "active_" membership state. A leader of another family is not a leader here.
                val isLeader = context.family_id == activity.familyId &&
                    context.viewer_role == "leader" &&
                    context.membership_state.startsWith("active_")
                val dialog = BottomSheetDialog(activity)
                // The throwaway FrameLayout only supplies layout params, since attachToRoot is
                // false.
                val view = activity.layoutInflater.inflate(R.layout.activity_family_menu, FrameLayout(activity), false)
                dialog.setContentView(view)
                dialog.setOnShowListener(DialogShowListener(dialog, 17))
                val editFamily = view.findViewById<View>(R.id.menu_edit)
                val requests = view.findViewById<View>(R.id.menu_requests)
                val earnings = view.findViewById<View>(R.id.menu_earnings)
                val disband = view.findViewById<View>(R.id.menu_disband)
                val transfer = view.findViewById<View>(R.id.menu_transfer)
                val leave = view.findViewById<View>(R.id.menu_leave)

                // Requests depend on the family match and can_view_requests, not on being leader.
                requests.visibility = if (context.family_id == activity.familyId && context.can_view_requests) View.VISIBLE else View.GONE
                val badge = view.findViewById<CountBadgeView>(R.id.request_badge)
                badge.setCount(activity.badgeCount)
                // The badge is handed to the activity, and the dismiss listener (kind 5) is set,
                // before the join requests start loading.
                activity.badgeView = badge
                dialog.setOnDismissListener(DismissDispatcher(activity, 5))
                activity.loadJoinRequests()

                // These four items need both leader status and their own flag; a non-leader never
                // sees them, whatever the flags say.
                if (isLeader) {
                    editFamily.visibility = if (context.can_edit) View.VISIBLE else View.GONE
                    earnings.visibility = if (context.can_view_earnings) View.VISIBLE else View.GONE
                    transfer.visibility = if (context.can_transfer_ownership) View.VISIBLE else View.GONE
                    disband.visibility = if (context.can_disband) View.VISIBLE else View.GONE
                } else {
                    editFamily.visibility = View.GONE
                    earnings.visibility = View.GONE
                    transfer.visibility = View.GONE
                    disband.visibility = View.GONE
                }
                // Leave depends on can_leave alone, whatever the role.
                leave.visibility = if (context.can_leave) View.VISIBLE else View.GONE

                // Indexes 0 to 5 map in order to edit, requests, earnings, disband, transfer and
                // leave, and each listener also gets the dialog.
                editFamily.setOnClickListener(FamilyDetailMenuListener(dialog, activity, 0))
                requests.setOnClickListener(FamilyDetailMenuListener(dialog, activity, 1))
                earnings.setOnClickListener(FamilyDetailMenuListener(dialog, activity, 2))
                disband.setOnClickListener(FamilyDetailMenuListener(dialog, activity, 3))
                transfer.setOnClickListener(FamilyDetailMenuListener(dialog, activity, 4))
                leave.setOnClickListener(FamilyDetailMenuListener(dialog, activity, 5))
                // Shown last, once every item's visibility and listener is set.
                dialog.show()
            }
        }
    }
}
