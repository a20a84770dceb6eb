/*
 * Serves both buttons of the gift picker from one listener class, switching on kind. All state
 * lives on the owner: this class reads quantityOptions and selectedGift and sets sending and
 * sendButton. A send is launched only after the sending, selection and user-id checks below all
 * pass.
 */
package app.chat

import android.view.View
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import app.ui.dialog.PopupMenuItem
import app.ui.dialog.PopupHelper
import app.ui.dialog.PopupPlacement
import app.session2.UserSession2
import analytics2.NumberFormatter

import kotlinx.coroutines.launch

import java.text.DecimalFormatSymbols
import java.util.Locale

/** Click listener of [GiftPickerSheet]: kind 0 opens the quantity menu, any other kind sends the selected gift. */
class SendGiftClickListener(
    @JvmField val owner: GiftPickerSheet,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) = when (kind) {
        0 -> {
            if (!owner.quantityOptions.isEmpty()) {
                val items =
                    owner.quantityOptions.sorted().map {
                        val amount = it
                        val symbols = DecimalFormatSymbols(Locale.US)
                        PopupMenuItem(
                            NumberFormatter.format(
                                amount,
                                NumberFormatter.createDecimalFormat(symbols, '.', "#,###", symbols),
                            ),
                        ) { owner.setQuantity(amount) }
                    }

                PopupHelper.showPopupMenu(
                    anchor = owner.quantityView,
                    items = items,
                    placement = PopupPlacement.ABOVE,
                )
            }
            Unit
        }
        else -> {
            // The sending flag drops repeat taps while a send is in flight; it is set to true
            // below, before the launch.
            if (!owner.sending) {
                val gift = owner.selectedGift
                if (gift == null) {
                    Toast.makeText(
                        owner.requireContext(),
                        2131890062,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // A missing session id becomes 0, so the check below fails and the tap does
                    // nothing, with no toast shown.
                    val peerId = UserSession2.getUserId(owner.requireContext()) ?: 0
                    if (peerId > 0 && owner.peerUserId > 0) {
                        owner.sending = true
                        owner.sendButton.isEnabled = false
                        val clientMsgId = java.util.UUID.randomUUID().toString()
                        // The coroutine runs in the view lifecycle's scope, so it is cancelled
                        // when the sheet's view is destroyed.
                        owner.viewLifecycleOwner.lifecycleScope.launch(
                            block = { owner.handleGiftSendResult(gift, clientMsgId, peerId) },
                        )
                    }
                }
            }
            Unit
        }
    }
}
