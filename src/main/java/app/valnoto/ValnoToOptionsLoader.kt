/*
 * Fetches the wallet balance for the given ID through `ApiClient.getLocalCache()`.
 */
package app.valnoto

import app.network.ApiClient
import com.solvifen.app.core.network.model.WalletBalanceDto

internal class ValnoToOptionsLoader(
    private val roomId: Int,
) {
    suspend operator fun invoke(): WalletBalanceDto {
        return ApiClient.getLocalCache().getWalletBalance(roomId)
    }
}
