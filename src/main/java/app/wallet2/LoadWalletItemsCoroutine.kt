package app.wallet2

import app.withdraw.LedgerTargetResolver
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.feature.wallet.WalletActivity

// ===== LoadWalletItemsCoroutine.kt ========================================================
suspend fun LoadWalletItemsCoroutine(
    activity: WalletActivity,
    entries: java.util.ArrayList<*>
) = (activity.cacheKeyLazy.value as LedgerTargetResolver).resolveAll(entries as List<FinancialWalletLedgerItemDto>)
