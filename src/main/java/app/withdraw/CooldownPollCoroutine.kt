/*
 * Every 30 seconds, while data is loaded and the account step has a selected account, redraws that
 * step and notifies the rows of accounts with a positive usableAfter.
 */
package app.withdraw

import com.solvifen.app.core.network.model.WithdrawAccountDto
import common.accountKeyOf
import kotlinx.coroutines.delay

private suspend fun cooldownPoll(fragment: LoadStatusAction) {
    // The loop ends only when the coroutine is cancelled, which delay reports by throwing.
    while (true) {
        delay(30_000)
        if (fragment.loadedData == null) continue
        if (fragment.currentStep != WithdrawStep.ACCOUNT) continue
        val account = fragment.selectedAccountItem() ?: continue
        if (fragment.accountKey == null) fragment.accountKey = accountKeyOf(account.accountId)
        fragment.renderAccountStep()
        val rv = fragment.accountsAdapter
        rv.currentList.forEachIndexed { index, item ->
            if ((item as WithdrawAccountDto).usableAfter > 0L) rv.notifyItemChanged(index, "cooldown")
        }
    }
}
