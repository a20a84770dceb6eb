/*
 * Routes clicks from many unrelated views through one View.OnClickListener. The action picks a
 * branch of onClick, which casts target to the type that branch needs, so a target of another type
 * throws ClassCastException. Most branches read optional members of the target and quietly do
 * nothing when one is null. Others toggle a view, copy text, or open a screen or dialog, some
 * behind a click throttle or a positive-id check. Every action without its own branch, such as 2
 * or 5, calls viewProfile on a VoiceCpCardFragment.
 */
package app.voice.room

import actions.PendingAction
import actions.SortSelection
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.agency.AgencyRepository
import app.agency.Choice
import app.agency.ChoicePicker
import app.agency.Tool
import app.agency.portal.DordeMexPortalUi
import app.logtable.LogTableViewHolder
import app.valnoto.ValnoToDialogFragment
import app.valnoto.ValnoToEntryController
import app.media.support.ScannedAudioViewHolder
import app.media.support.TrackViewHolder
import app.click.ClickThrottle
import com.google.android.play.core.appupdate.AppUpdateManager
import com.solvifen.app.core.network.model.DordeMexMembersSort
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.settings.ui.help.HelpCenterActivity
import cpcard.VoiceCpCardFragment
import ui.sheet.DialogShowHelper
import kotlinx.coroutines.launch
import panel.PanelController
import portalstate.CreateAgencyIntent
import settingsrow.SwitchRowBinding
import stepper.NumberStepper
import toast.ToastExt

/*
 * SeatApplyClickListener's kinds 0, 1, 3, 4, 12, 17 (the lucky bag entry), 18, 21-23, 27, 28 and its last branch (the CP card), of another version (kept out of the build, under its
 * own name so the two never meet): no file in the tree builds these kinds, and they read classes or members
 * that this version does not hold.
 */
/**
 * Click listener shared by many views; [action] selects which handler runs on [target].
 */
class SeatApplyClickListener2(
    val target: Any,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                (target as PendingAction).invoke()
            }
            1 -> {
                // Toggles the search box and shows or hides the keyboard with it
                val fragment = target as AudienceListFragment
                // The context is null when the fragment is detached. inputManager is then null
                // too: the search box still toggles, but the keyboard is left as it is.
                val context: Context? = fragment.context
                val systemService = context?.getSystemService("input_method")
                val inputManager = systemService as? InputMethodManager
                // Closing clears the query before hiding the box, so a reopened search starts
                // empty.
                if (fragment.searchBox.visibility == View.VISIBLE) {
                    fragment.searchField.setText(null)
                    fragment.searchBox.visibility = View.GONE
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(fragment.searchField.windowToken, 0)
                    }
                } else {
                    fragment.searchBox.visibility = View.VISIBLE
                    fragment.searchField.requestFocus()
                    if (inputManager != null) {
                        inputManager.showSoftInput(fragment.searchField, 1)
                    }
                }
            }
            // The next value is derived from the current one and then selected with its label. If
            // valueProvider, its result or nextValue is null, nothing changes. A missing
            // formatLabel only makes the label null.
            3 -> {
                val stepper = target as NumberStepper
                val valueProvider = stepper.valueProvider
                if (valueProvider != null) {
                    val current = valueProvider.invoke()
                    if (current != null) {
                        val nextValue = stepper.nextValue
                        if (nextValue != null) {
                            val value = nextValue.invoke(current)
                            val formatLabel = stepper.formatLabel
                            stepper.select(value, if (formatLabel != null) formatLabel.invoke(value) else null, false)
                        }
                    }
                }
            }
            4 -> {
                (target as PanelController).handleClick()
            }
            // Builds one Choice per DordeMexMembersSort entry, in declaration order, so picker
            // indexes match entries indexes. The preselected index is where the current sort sits
            // in entries, or -1 if it is not found. SortSelection gets the same list to map the
            // pick back to a sort.
            12 -> {
                val activity = target as DordeMexBrokerMembersActivity
                val entries = DordeMexMembersSort.entries
                val items = entries.map { sort ->
                    val label = activity.getString(android.support.v4.media.session.b_2.I(sort))
                    Choice(label = label, icon = android.support.v4.media.session.b_2.H(sort))
                }
                val title =
                    activity.getString(com.voice.broker.feature.agency.brokerdetail.R.string
                        .sort_dimension_choice_title)
                ChoicePicker.show(
                    activity,
                    title,
                    items,
                    entries.indexOf(activity.viewModel.stateFlow.value.sort),
                    SortSelection(activity, 10, entries)
                )
            }
            // The dialog opens only for a positive room id. The id is passed as the "room_id"
            // argument, and the dialog is shown under a fixed tag.
            17 -> {
                val controller = target as ValnoToEntryController
                val roomId = controller.host.roomIdProvider()
                if (roomId > 0) {
                    val fragmentManager = controller.host.fragmentManager
                    val dialogFragment = ValnoToDialogFragment()
                    dialogFragment.setArguments(Bundle().apply { putInt("room_id", roomId) })
                    DialogShowHelper.show(dialogFragment, fragmentManager, "voice_room_lucky_bag_active_dialog")
                }
            }
            // extra is read as an optional action before hideBanner runs, and that value is
            // invoked after the banner is hidden. A null extra only hides the banner. A non-null
            // value that is not a no-argument function throws on the cast.
            18 -> {
                val repository = target as AgencyRepository
                val pendingAction = repository.extra as (() -> Unit)?
                repository.hideBanner()
                if (pendingAction != null) {
                    pendingAction.invoke()
                }
            }
            // Copies only when copying is enabled and the id is not empty. If the clipboard
            // service is not a ClipboardManager, both the copy and the toast are skipped. The clip
            // carries the label "ID:".
            21 -> {
                val badge = target as UserIdBadgeView
                if (badge.getCopyEnabled() && badge.getCurrentId().length != 0) {
                    var cm: ClipboardManager? = null
                    val service = badge.getContext().getSystemService("clipboard")
                    if (service is ClipboardManager) {
                        cm = service
                    }
                    if (cm != null) {
                        val clip = ClipData.newPlainText("ID:", badge.getCurrentId())
                        cm.setPrimaryClip(clip)
                        val context: Context = badge.getContext()
                        ToastExt.showCenterToast(context, com.solvifen.app.R.string.nearby_user_id_copied)
                    }
                }
            }
            // A tap on the row flips its switch. toggle() sets the opposite checked state through
            // setChecked, which notifies the switch's checked-change listener.
            22 -> {
                ((target as SwitchRowBinding).switchView as SwitchCompat).toggle()
            }
            // ClickThrottle.lastClickTime is shared and moves only when a click passes, so clicks
            // less than 600 ms apart are dropped. With the last accepted click at 1000 ms, a click
            // at 1400 is ignored and one at 1700 opens the broker's home.
            23 -> {
                val activity = target as DordeMexMemberProgressActivity
                val brokerId = activity.getBrokerId()
                val intent = Intent(activity, UserHomeActivity::class.java)
                intent.putExtra("extra_user_id", brokerId)
                val now = SystemClock.elapsedRealtime()
                if (now - ClickThrottle.lastClickTime >= 600) {
                    ClickThrottle.lastClickTime = now
                    activity.startActivity(intent)
                }
            }
            // There is no playback while idleBadge is set or before the holder has a playlist.
            27 -> {
                val holder = target as TrackViewHolder
                if (!holder.idleBadge) {
                    val playlist = holder.playlist
                    if (playlist != null) {
                        holder.onPlayClicked.invoke(playlist)
                    }
                }
            }
            // A holder not yet bound to an item ignores the click.
            28 -> {
                val holder = target as ScannedAudioViewHolder
                val item = holder.item
                if (item != null) {
                    holder.onItemClicked.invoke(item)
                }
            }
            else -> {
                (target as VoiceCpCardFragment).viewProfile()
            }
        }
    }
}
