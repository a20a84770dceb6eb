/*
 * Handles clicks on the send sheet, with kind choosing the action: 0 loads the wallet, 1
 * dismisses, 2 and 3 step receivers down or up by 10. Any other kind validates and sends a bag.
 * The send path checks room, sender, options, limits, receivers and balance in turn, and stops
 * with a toast or dialog at the first failure. Only then does it launch the request in the view
 * lifecycle scope.
 */
package app.valnoto

import com.solvifen.app.R
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.session2.UserSession2
import kotlinx.coroutines.launch

class SendSheetClickListener(private val fragment: ValnoToSendDialog, private val kind: Int) :
    View.OnClickListener {
  override fun onClick(view: View) {
    when (this.kind) {
      0 -> fragment.loadWallet()
      1 -> fragment.dismiss()
      2 -> fragment.adjustReceivers(-10)
      3 -> fragment.adjustReceivers(10)
      else -> {
        val context = fragment.context ?: return
        val senderUserId = UserSession2.getUserId(context) ?: 0
        val options = fragment.sendOptions ?: return
        if (fragment.roomId <= 0 || senderUserId <= 0 || fragment.isSending) return
        if (!options.is_enabled) {
          Toast.makeText(context, context.getString(R.string.valnoto_disabled_status), Toast.LENGTH_SHORT).show()
          return
        }
        if (fragment.isRoomLimitReached) {
          Toast.makeText(
            context,
            context.getString(R.string.valnoto_room_limit_reached, options.max_active_bags_per_room),
            Toast.LENGTH_SHORT,
          ).show()
          return
        }
        // Bounds are made usable: min is at least 1 and max is at least min, e.g. options 0..0
        // become 1..1.
        val minReceivers = options.receiver_count_min.coerceAtLeast(1)
        val maxReceivers = options.receiver_count_max.coerceAtLeast(minReceivers)
        val receivers = fragment.receiversInput.text?.toString()
          ?.trim()
          ?.toIntOrNull()
          ?.takeIf { it in minReceivers..maxReceivers }
        if (receivers == null) {
          Toast.makeText(context, context.getString(R.string.valnoto_invalid_receivers), Toast.LENGTH_SHORT).show()
          return
        }
        // After the fee, each receiver must get at least 1. E.g. amount 100 with a fee of 10
        // leaves 90, so 91 receivers are rejected.
        val senderAmount = (fragment.selectedAmount.coerceAtLeast(0) - fragment.feeOf(options.fee_percent)).coerceAtLeast(0)
        if (senderAmount < receivers) {
          Toast.makeText(context, context.getString(R.string.valnoto_min_receivers_invalid), Toast.LENGTH_SHORT).show()
          return
        }
        fragment.receiverCount = receivers
        if (fragment.selectedAmount > 0) {
          if (fragment.balance < fragment.selectedAmount) {
            fragment.showInsufficientDialog()
            return
          }
          // Setting isSending before the launch makes another tap return at the guard above.
          fragment.isSending = true
          fragment.refreshSendEnabled()
          fragment.setProgressVisible(true)
          val selectedAmount = fragment.selectedAmount
          // The key is built from amount, request id and receivers, so repeating the same values
          // yields the same key.
          val idempotencyKey = "android-lucky-bag-$selectedAmount-${fragment.requestId}-$receivers"
          fragment.viewLifecycleOwner.lifecycleScope.launch {
            SendBagContinuation(senderUserId, fragment, idempotencyKey).run()
          }
        }
      }
    }
  }
}
