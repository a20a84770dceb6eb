package app.recharge.agency

import com.solvifen.app.R
import errors.ErrorMapper

/**
 * Loads the stock quote, records why conversion is unavailable and re-renders while the view exists.
 */
internal suspend fun StockConvertSheet.StockQuoteLoader() {
    try {
        val quote = repository.api.getStockQuote(0L)
        stockQuote = quote
        // Only these two reasons map to a message; any other reason clears the error, so
        // conversion counts as available.
        quoteErrorRes = when (quote.reason) {
            "rate_not_convertible" -> R.string.diamond_rate_not_convertible
            "agency_wallet_not_active" -> R.string.diamond_agency_wallet_not_active
            else -> null
        }
    } catch (e: Exception) {
        quoteErrorRes = ErrorMapper.map(e).messageRes
    }
    // The load can finish after the view is destroyed, so rendering is skipped when there is no
    // binding.
    if (_binding != null) render()
}
