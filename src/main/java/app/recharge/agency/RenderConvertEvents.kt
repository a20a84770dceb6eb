package app.recharge.agency

import android.widget.Toast
import app.agency.DateFormats
import app.events.ConvertEvents
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RechargeAgencyStockConvertResponseDto

/**
 * Shows a conversion's outcome once (collectConvertState): a success reloads the agency balances and the
 * recent activity; an error is shown as it came. The outcome is then cleared so a recreated view does not
 * show it again.
 */
internal fun RechargeAgencyWalletFragment.renderConvertEvents(
    success: RechargeAgencyStockConvertResponseDto?,
    error: String?,
) {
    ConvertEvents.state.value = ConvertEvents.Outcome()
    val context = context ?: return
    if (success != null) {
        viewModel.loadWallet(true)
        viewModel.refreshAgencies(true)
        val text = getString(R.string.convert_sheet_converted, DateFormats.formatAmount(success.diamonds), DateFormats.formatCents(success.amount_cents))
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    } else if (error != null) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }
}
