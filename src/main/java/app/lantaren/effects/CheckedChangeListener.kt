/*
 * Routes a checkbox or switch change to a target picked by kind. Kind 0 passes the checked value
 * to a Boolean callback. Kinds 1 to 3 ignore the value and refresh a button on the cast activity,
 * fragment or sheet. Any other kind does nothing.
 */
package app.lantaren.effects

import android.widget.CompoundButton
import app.family.ui.TransferOwnershipFragment
import app.withdraw.WithdrawFlowSheet
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity

internal class CheckedChangeListener(
    private val target: Any,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> (target as (Boolean) -> Unit).invoke(isChecked)
            1 -> {
                val activity = target as EditFamilyInfoActivity
                activity.updateSaveButton()
            }
            2 -> {
                val fragment = target as TransferOwnershipFragment
                // Clears any shown error before the transfer button's state is recomputed.
                fragment.setErrorMessage(null)
                fragment.updateTransferButton()
            }
            3 -> (target as WithdrawFlowSheet).updateConfirmButton()
        }
    }
}
