package app.entertainment.room

import app.games.cache.GamesCache
import com.solvifen.app.feature.wallet.WalletActivity

/**
 * Callback for BaishunGameSheet.
 * [kind] selects the operation:
 *   0 = creates the GamesCache
 *   otherwise = launches the wallet (returns Unit)
 */
class WalletLaunchAction(
    private val owner: BaishunGameSheet,
    private val kind: Int
) : Function0<Any> {

    /**
     * Callers get a GamesCache back only for kind 0; every other kind returns Unit.
     */
    override fun invoke(): Any = when (kind) {
        0 -> GamesCache(owner.requireContext().applicationContext)
        else -> {
            owner.context?.let { ctx ->
                owner.unusedKey = BaishunGameSheet.balanceToString(owner.getBalance())
                owner.permissionLauncher.launch(WalletActivity.createWalletIntent(ctx), null)
            }
            Unit
        }
    }
}
