package app.withdraw

/**
 * The quote for a withdrawal amount (WithdrawViewModel.computeFeePreview): what is paid out, the
 * fee and the total taken from the balance, each in cents, USD and FUD, with the payout limits in
 * USD (no upper limit when maxPayoutUsd is null).
 */
data class FeePreview(
    val payoutCents: Int,
    val payoutUsd: Double,
    val amountFud: Double,
    val feeCents: Int,
    val feeUsd: Double,
    val feeFud: Double,
    val totalCents: Int,
    val totalUsd: Double,
    val totalFud: Double,
    val minPayoutUsd: Double,
    val maxPayoutUsd: Double?,
)
