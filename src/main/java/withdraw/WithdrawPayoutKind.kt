package withdraw

/**
 * The phase of a withdrawal that its ledger entry records, read from the prefix of the entry's
 * reference type (the FUD transaction detail sheet): the amount held (RESERVE), paid out (PAYOUT)
 * or given back (REFUND).
 */
enum class WithdrawPayoutKind {
    RESERVE,
    PAYOUT,
    REFUND,
}
