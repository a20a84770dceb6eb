package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity

// ===== LoadWalletItemsCoroutine.kt ========================================================
suspend fun LoadWalletItemsCoroutine(
    activity: WalletActivity,
    entries: java.util.ArrayList<*>
) = activity.ledgerTargetResolver.resolveAll(entries)
