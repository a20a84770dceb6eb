package withdraw

/**
 * Kind of one FUD wallet ledger entry (the FUD transaction detail sheet), read from the entry's
 * reference type and direction by `ledger.toLedgerType`.
 */
enum class LedgerType {
    GIFT_SENT,
    GIFT_RECEIVED,
    AGENCY_FRANCHISE,
    COMMISSION_ADDED,
    WITHDRAWAL,
    COIN_PURCHASE,
    ADMIN_CREDIT,
    ADMIN_DEBIT,
    BALANCE_ADJUSTMENT,
}
