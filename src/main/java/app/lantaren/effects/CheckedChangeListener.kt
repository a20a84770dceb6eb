package app.lantaren.effects

import android.widget.CompoundButton
import app.family.ui.TransferOwnershipFragment
import app.withdraw.WithdrawFlowSheet
import chipgroup.ChipSelectionGroup
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import com.google.android.material.chip.Chip
import listeners.LoginEventListener

/**
 * Target's type must match kind; a mismatch throws ClassCastException on the first check change.
 */
internal class CheckedChangeListener(
    private val target: Any,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            // Kind 0 hands the new checked state straight to a boolean callback.
            0 -> (target as (Boolean) -> Unit).invoke(isChecked)
            1 -> {
                val activity = target as EditFamilyInfoActivity
                activity.updateSaveButton()
            }
            2 -> {
                val fragment = target as TransferOwnershipFragment
                // The previous error is cleared before the transfer button is re-evaluated for the
                // new state.
                fragment.setErrorMessage(null)
                fragment.updateTransferButton()
            }
            3 -> (target as WithdrawFlowSheet).updateConfirmButton()
            else -> {
                // Lets the chip's group update its selection first, then forwards to the chip's own listener
                val chip = target as Chip
                val group = chip.j
                if (group != null) {
                    val handler = (group as LoginEventListener).owner as ChipSelectionGroup
                    // On uncheck, selectionRequired is passed so the group may refuse; notify runs
                    // only if the group changed.
                    if (if (isChecked) handler.checkItem(chip) else handler.uncheckItem(chip, handler.selectionRequired)) {
                        handler.notifyCheckedChanged()
                    }
                }
                // The chip's own listener runs after the group update, whether or not the chip has
                // a group.
                val checkedListener = chip.i
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(buttonView, isChecked)
                }
            }
        }
    }
}
