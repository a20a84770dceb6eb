/*
 * Mode 0 forwards to onTitleClick. Any other mode submits the transfer for the current candidate,
 * but only when a candidate is set and the container checkbox is checked, and it clears any
 * earlier error first.
 */
package app.family.ui

import android.view.View

class TransferOwnerClickListener(
    private val fragment: TransferOwnershipFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> fragment.onTitleClick()
            else -> {
                val userCandidate = fragment.candidate ?: return
                val binding = fragment.binding!!
                if (binding.container.isChecked) {
                    fragment.setErrorMessage(null)
                    fragment.transferRequest?.onTransferClick(userCandidate.user_id)
                }
            }
        }
    }
}
