/*
 * Suspends while collecting `BalanceManager.balanceFlow` with a kind 0 `MessageRefreshAction`,
 * which uses this `roomId` as its user filter.
 */
package app.valnoto

import app.session2.BalanceManager

internal class ValnoToCollectorStarter(
    private val owner: ValnoToSendDialog,
    private val roomId: Int,
) {
    suspend fun start() {
        BalanceManager.balanceFlow.collect(
            MessageRefreshAction(
                target = owner,
                userId = roomId,
                kind = 0
            )
        )
    }
}
