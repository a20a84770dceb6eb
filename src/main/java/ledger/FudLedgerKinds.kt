package ledger

import com.solvifen.app.R
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import java.util.Locale
import withdraw.LedgerType

/** Title string, chip colours and row icon (the financial history list's) of one ledger kind. */
class LedgerKindStyle(val labelKey: Int, val foregroundColor: Int, val backgroundColor: Int, val iconRes: Int = R.drawable.ic_wallet_changes)

/**
 * The entry's kind: reference types are matched after trimming and upper-casing with Locale.US;
 * every WD_* type is a withdrawal; gifts and admin adjustments are split by direction (only an
 * exact "credit" counts as credit); anything else is a balance adjustment.
 */
fun FinancialWalletLedgerItemDto.toLedgerType(): LedgerType {
    val refType = referenceType.trim().uppercase(Locale.US)
    val credit = direction.trim().equals("credit", ignoreCase = true)
    return when {
        refType.startsWith("WD_") || refType.startsWith("WITHDRAW") -> LedgerType.WITHDRAWAL
        refType.startsWith("GIFT") -> if (credit) LedgerType.GIFT_RECEIVED else LedgerType.GIFT_SENT
        refType.contains("FRANCHISE") -> LedgerType.AGENCY_FRANCHISE
        refType.contains("COMMISSION") -> LedgerType.COMMISSION_ADDED
        refType.contains("PURCHASE") -> LedgerType.COIN_PURCHASE
        refType.startsWith("ADMIN") -> if (credit) LedgerType.ADMIN_CREDIT else LedgerType.ADMIN_DEBIT
        else -> LedgerType.BALANCE_ADJUSTMENT
    }
}

/** Credits green, debits red, agency kinds purple, withdrawals orange, adjustments grey. */
fun LedgerType.toKindStyle(): LedgerKindStyle = when (this) {
    LedgerType.GIFT_SENT -> LedgerKindStyle(R.string.fud_ledger_gift_sent, 0xFFDC2626.toInt(), 0xFFFEE2E2.toInt(), R.drawable.ic_dashboard_gift)
    LedgerType.GIFT_RECEIVED -> LedgerKindStyle(R.string.fud_ledger_gift_received, 0xFF16A34A.toInt(), 0xFFDCFCE7.toInt(), R.drawable.ic_dashboard_gift)
    LedgerType.AGENCY_FRANCHISE -> LedgerKindStyle(R.string.fud_ledger_agency_franchise, 0xFF6D28D9.toInt(), 0xFFEDE9FE.toInt())
    LedgerType.COMMISSION_ADDED -> LedgerKindStyle(R.string.fud_ledger_commission_added, 0xFF6D28D9.toInt(), 0xFFEDE9FE.toInt())
    LedgerType.WITHDRAWAL -> LedgerKindStyle(R.string.fud_ledger_withdrawal, 0xFFC2410C.toInt(), 0xFFFFEDD5.toInt())
    LedgerType.COIN_PURCHASE -> LedgerKindStyle(R.string.fud_ledger_coin_purchase, 0xFF2563EB.toInt(), 0xFFDBEAFE.toInt(), R.drawable.ic_history_purchase)
    LedgerType.ADMIN_CREDIT -> LedgerKindStyle(R.string.fud_ledger_admin_credit, 0xFF16A34A.toInt(), 0xFFDCFCE7.toInt())
    LedgerType.ADMIN_DEBIT -> LedgerKindStyle(R.string.fud_ledger_admin_debit, 0xFFDC2626.toInt(), 0xFFFEE2E2.toInt())
    LedgerType.BALANCE_ADJUSTMENT -> LedgerKindStyle(R.string.fud_ledger_balance_adjustment, 0xFF374151.toInt(), 0xFFF3F4F6.toInt())
}

/** The other user of the entry, when its meta names one. */
fun FinancialWalletLedgerItemDto.getCounterpartyUserId(): Int? = metaJson?.counterpartyUserId

/** The other agency's code, when its meta names one. */
fun FinancialWalletLedgerItemDto.getCounterpartyAgencyCode(): String? = metaJson?.counterpartyAgencyCode

/** The other agency's name, when its meta names one. */
fun FinancialWalletLedgerItemDto.getCounterpartyAgencyName(): String? = metaJson?.counterpartyAgencyName

/** The other agency's id, when its meta names one. */
fun FinancialWalletLedgerItemDto.getCounterpartyAgencyId(): Int? = metaJson?.counterpartyAgencyId
