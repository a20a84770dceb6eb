package app.recharge.agency

import cache.OrderCache
import com.solvifen.app.core.network.model.RechargeAgencyStockConvertRequestDto
import errors.ErrorMapper
import tracking.ErrorBanner

/**
 * Submits a stock conversion and moves the sheet to the result or back to the confirm step.
 */
internal suspend fun StockConvertSheet.StockConvertSubmitter(
    userId: Long,
    code: String,
) {
    // The pending holder is taken once before the call, so both branches clear the same key.
    val repo = pendingConvert
    try {
        val response = repository.api.convertStock(
            RechargeAgencyStockConvertRequestDto(
                userId = userId,
                itemCode = code,
            ),
        )
        // On success the key is cleared so the next conversion does not reuse it.
        repo.key = null
        convertResult = response
        converting = false
        OrderCache.clear()
        if (_binding != null) setStep(Step.RESULT)
    } catch (e: Exception) {
        val error = ErrorMapper.map(e)
        // An unknown error means the outcome is unclear, so it is treated as retryable.
        val retryable = error.unknown
        // An unknown outcome keeps the pending key so a retry reuses it.
        if (!retryable) repo.key = null
        ErrorBanner.track("rechargeAgency.convert.fail", "unknown=$retryable")
        converting = false
        // Cached orders are cleared only when the outcome is unknown, since the conversion may
        // have gone through.
        if (retryable) OrderCache.clear()
        // The sheet may be gone by now; step and error are shown only while the binding exists.
        if (_binding != null) {
            setStep(Step.CONFIRM)
            showError(error.messageRes)
        }
    }
}
