/*
 * Sends the chosen gift on the IO dispatcher and reacts once the sheet is still attached. On
 * success it shows the new balance, passes animation details to the parent fragment outside calls
 * and closes the sheet. On failure it shows a toast.
 */
package app.chat

import android.widget.Toast
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal suspend fun app.chat.GiftPickerSheet.handleGiftSendResult(gift: GiftCatalogItemDto, message: String, receiverId: Int) {
    val result = runCatching { withContext(Dispatchers.IO) { sendGiftDirect(gift, message, receiverId) } }
    if (!isAdded) return
    // The button is re-enabled before the result is inspected, so the user can retry after a
    // failure.
    sending = false
    sendButton.isEnabled = true

    result.getOrNull()?.let { resp ->
        val f = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US).apply { groupingSeparator = '.' })
        tvBalance.text = app.helpers.AppHelpers.normalizeArabicDigits(f.format(resp.sender_balance_diamonds))

        // Outside calls, pass the sent gift's animation details to the parent fragment.
        if (contextType != "call") {
            // Prefers the server's copy of the gift and falls back to the locally picked one;
            // quantities below 1 are reported as 1.
            val sent = resp.gift ?: gift
            parentFragmentManager.setFragmentResult("gift_picker_sent", androidx.core.os.bundleOf(
                "anim_type" to sent.animation_type,
                "anim_url" to sent.animation_url,
                "gift_icon" to sent.icon,
                "quantity" to if (this.quantity < 1) 1 else this.quantity,
                "is_chroma" to sent.is_chroma_key,
                "chroma_color" to sent.chroma_key_color,
            ))
        }
        dismiss()
    }

    result.exceptionOrNull()?.let {
        val msg = it.message ?: ""
        // Insufficient balance is recognised only from the message text, for example "...402..."
        // or "insufficient" in any case; any other error gets the generic failure text.
        val text = if (msg.contains("402") || msg.contains("INSUFFICIENT", ignoreCase = true)) getString(com.solvifen.app.R.string.lbl_insufficient_balance)
        else getString(com.solvifen.app.R.string.msg_gift_send_failed)
        android.widget.Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }
}
