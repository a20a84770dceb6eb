package app.events

import com.solvifen.app.core.network.model.RechargeAgencyStockConvertResponseDto
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The last FUD-to-diamonds conversion of the agency convert sheet (AgencyStockViewModel publishes it),
 * for the agency wallet (RechargeAgencyWalletFragment's collectConvertState) to show once and reload on.
 */
object ConvertEvents {
    /** A conversion's outcome: its result, or its error message; both null once it has been shown. */
    data class Outcome(
        val success: RechargeAgencyStockConvertResponseDto? = null,
        val error: String? = null,
    )

    val state = MutableStateFlow(Outcome())
}
