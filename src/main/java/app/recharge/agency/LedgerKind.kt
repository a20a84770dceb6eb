package app.recharge.agency

/**
 * Kind of one agency FUD ledger row, as LeadVisual.mapLedgerKind reads it from the row's reference
 * type and direction. buildLedgerStyle picks each kind's style by ordinal, so the order is the
 * style table's: credit/debit pairs share an icon, credits green and debits red.
 */
enum class LedgerKind {
    AdminCredit,
    AdminDebit,
    AgencyTransferIn,
    AgencyTransferOut,
    DiamondSale,
    StockGrant,
    StockRevoke,
    StockPurchase,
    FudToDiamond,
    Chargeback,
    DisputeReinstated,
    WalletFreeze,
    WalletUnfreeze,
    UserTransferIn,
    UserTransferOut,
    OtherCredit,
    OtherDebit,
}
