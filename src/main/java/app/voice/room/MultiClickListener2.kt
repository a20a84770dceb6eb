/*
 * Handles clicks for many unrelated screens through one View.OnClickListener. The kind picks a
 * branch in onClick, which casts target to the type that branch expects, so a target of another
 * type throws ClassCastException. Each branch uses position as its own index, id or digit.
 * Branches do one of three things: change the target's state and ask it to redraw (seats, filters,
 * transfer selection, passcode), pass position to a callback held by an adapter, or open a screen
 * or sheet. Every kind without its own branch goes to the passcode keypad.
 */
package app.voice.room

import admins.AdminOptionsDialog
import kotlinx.coroutines.launch
import admins.AdminSlotTask
import admins.AdminsFragment
import android.app.Activity
import android.os.BaseBundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import cardactions.ProfileCardCallbacks
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity
import com.solvifen.app.feature.main.HomeScopeSwitchView
import com.solvifen.app.feature.dordemex.ui.common.DordeMexChips
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.voice.profilecard.VoiceProfileCardView
import counts.CountOptionsAdapter
import dailytasks.DailyDaySheet
import ui.sheet.DialogShowHelper
import filterdata.FilterOption
import filters.FilterSheet
import kotlinx.coroutines.flow.update
import app.layout.segment.familyDetailIntent
import passcode.PasscodeFragment
import passcode.SubmitCodeTask
import picker.OptionsAdapter
import ranking.RankingTabsAdapter
import tabs.TabItemAdapter

/**
 * MultiClickListener's kinds of another version: the seat-count options over `SeatOption`
 * (the program's SeatCountDialog handles its own clicks), the DordeMex chips, the voice profile card's family link,
 * the option/count/tab/ranking adapters, the filter sheet, the room admins' options dialog, the daily-tasks day
 * sheet, the transfer picker's row selection, and the passcode keypad. Their targets stand in no file, or, for
 * SeatCountDialog and MiroLixTransferActivity, without the members these read; nothing builds these kinds (kind 11
 * is built by MiroLixActivity's owner row, with a holder of its own, not a CountOptionsAdapter). Kept out of the
 * build, under its own name so the two never meet.
 */
class MultiClickListener2 : View.OnClickListener {
    /**
     * Fixed at construction. Kinds 1, 2, 7 and 8, any value above 14 and any negative value have
     * no branch of their own, so they run the passcode keypad.
     */
    @JvmField
    val kind: Int

    /**
     * Its meaning depends on kind: a seat or list index, the family id passed on by kind 4, the
     * day number of kind 10, or the keypad digit of the last branch.
     */
    @JvmField
    val position: Int

    @JvmField
    val target: Any?

    constructor(position: Int, target: Any?, kind: Int) {
        this.kind = kind; this.position = position; this.target = target
    }

    /**
     * Sets the same three fields as the first constructor; only the order of the target and
     * position parameters differs.
     */
    constructor(target: Any?, position: Int, kind: Int) {
        this.kind = kind; this.target = target; this.position = position
    }

    override fun onClick(view: View?) {
        val target = this.target
        val position = this.position
        when (kind) {
            // If the option has a tag, its position becomes currentSeatCount. Otherwise
            // currentSeatCount resets to 0, and chosenSeatCount takes the position unless it
            // equals the "current_seat_count" argument (0 when there are no arguments). With
            // current_seat_count 8, a tap at 8 stores 0 and a tap at 12 stores 12. A null option
            // ignores the tap.
            0 -> {
                val dialog = target as SeatCountDialog
                val option = dialog.seatViews[position] as SeatOption?
                if (option != null) {
                    if (option.tag != null) {
                        dialog.currentSeatCount = position
                    } else {
                        dialog.currentSeatCount = 0
                        val args: BaseBundle? = dialog.arguments
                        dialog.chosenSeatCount =
                            if (position != (if (args != null) args.getInt(
                                    "current_seat_count",
                                    0
                                ) else 0)
                            ) position else 0
                    }
                    dialog.refreshSeats()
                }
                return
            }

            3 -> run {
                (target as DordeMexChips).select(position, true)
            }

            // Nothing happens unless the card has a listener and the sheet has a context. The
            // position goes to familyDetailIntent as the family to open, and the sheet is
            // dismissed only after startActivity has been called.
            4 -> {
                val listener = (target as VoiceProfileCardView).listener
                if (listener != null) {
                    val sheet = (listener as ProfileCardCallbacks).sheet as ProfileCardSheet
                    val context = sheet.context
                    if (context != null) {
                        sheet.startActivity(familyDetailIntent(context, position))
                        sheet.dismiss()
                        return
                    } else return
                } else return
            }

            5 -> (target as OptionsAdapter).onOptionClick.invoke(position)
            // getOrNull turns an out-of-range position into null, which is ignored. The check is
            // by identity, so tapping the option already selected for the current group neither
            // stores it again nor calls onSelectionChanged.
            6 -> run {
                val sheet = target as FilterSheet
                val option = sheet.currentGroup.options.getOrNull(position) as FilterOption?
                if (option != null) {
                    val selections = sheet.selections
                    if (option !== selections[sheet.currentGroup]) {
                        selections[sheet.currentGroup] = option
                        sheet.onSelectionChanged()
                    }
                }
            }

            // The request runs only when the parent is an AdminsFragment that can manage, both ids
            // are positive and position is above 0. In that case the row is refreshed with
            // SlotPayload(true, 1) before AdminSlotTask is launched in the view lifecycle scope,
            // so the task is cancelled with the fragment's view. The dialog is dismissed whether
            // or not the request runs.
            9 -> {
                val dialog = target as AdminOptionsDialog
                val parent = dialog.parentFragment
                val fragment = parent as? AdminsFragment
                if (fragment != null && fragment.canManage && fragment.roomId > 0 && fragment.hostId > 0 && position > 0) {
                    val admins = fragment.adminsAdapter
                    admins.notifyItemChanged(position, SlotPayload(true, 1))
                    fragment.viewLifecycleOwner.lifecycleScope.launch(block = AdminSlotTask(fragment, position, null))
                }
                dialog.dismissAllowingStateLoss()
            }

            // No sheet is shown once the state is saved, where a fragment transaction would throw.
            // None is shown while one tagged DailyDaySheet is present either, so a quick double
            // tap opens only one. The day reaches the sheet as its "day" argument.
            10 -> {
                run {
                    val fragmentManager = (target as DailyTasksActivity).supportFragmentManager
                    if (!fragmentManager.isStateSaved && fragmentManager.findFragmentByTag("DailyDaySheet") == null) {
                        val sheet = DailyDaySheet()
                        sheet.arguments = bundleOf("day" to position)
                        DialogShowHelper.show(sheet, fragmentManager, "DailyDaySheet")
                    }
                }
            }

            // Position 0 is never passed to onCountClick.
            11 -> {
                if (position > 0) {
                    (target as CountOptionsAdapter).onCountClick.invoke(position)
                }
            }

            // Tapping the selected row clears the selection. With selectedIndex 3, a tap at 3 sets
            // -1 and a tap at 5 sets 5; renderSelection redraws in both cases.
            12 -> {
                val activity = target as MiroLixTransferActivity
                activity.selectedIndex = if (activity.selectedIndex == position) -1 else position
                activity.renderSelection()
                return
            }

            13 -> {
                (target as TabItemAdapter).onTabClick.invoke(position)
            }

            // update applies the copy as a compare-and-set on the state flow. Only selectedIndex
            // changes, and a concurrent update to other fields is not lost.
            14 -> {
                val viewModel = (target as RankingTabsAdapter).host.viewModel
                viewModel.uiState.update { it.copy(selectedIndex = position) }
            }

            else -> {
                // Positions map to the digit characters '0'..'9'.
                val digit = (position + 48).toChar()
                // Example: position 7 gives char code 55, which is '7'. A null view throws on this
                // assertion before any passcode state changes.
                view!!
                val fragment = target as PasscodeFragment
                // Taps are ignored while a submission runs, while the keypad is locked, and once
                // the code is full.
                if (!fragment.isSubmitting && !fragment.isLocked) {
                    val input = fragment.codeInput
                    if (!input.isFull()) {
                        view.performHapticFeedback(3)
                        // The digits are appended in place through the StringBuilder cast.
                        // input.length is advanced by hand just below, so the two must always
                        // change together.
                        val digits = input.digits as StringBuilder
                        // onInputStarted fires only for the first digit of an empty code.
                        if (digits.length == 0) {
                            fragment.onInputStarted()
                        }
                        // Non-null only when this digit completes the code.
                        val count = if (!input.isFull()) {
                            digits.append(digit)
                            // The pre-increment yields the new length: for example, 5 digits
                            // become 6. If that fills the input, the length becomes count and
                            // starts a submission.
                            val length = ++input.length
                            if (input.isFull()) length else null
                        } else null
                        fragment.renderCode()
                        if (count != null) {
                            // Any earlier submit job is cancelled before the new one is stored, so
                            // only the latest full code is submitted. The new job runs in the view
                            // lifecycle scope and stops with the view.
                            val job = fragment.submitJob
                            if (job != null) {
                                job.cancel(null)
                            }
                            fragment.submitJob = fragment.viewLifecycleOwner.lifecycleScope.launch(block = SubmitCodeTask(fragment, count, null))
                        }
                    }
                }
            }
        }
    }
}
