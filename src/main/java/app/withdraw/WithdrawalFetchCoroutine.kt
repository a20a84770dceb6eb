/*
 * Fetches one withdrawal by id, waits up to two seconds on LoadStatusCoroutine, then clears the
 * loading state and shows the result once started; any failure instead clears it and shows a
 * toast.
 */
package app.withdraw

import android.widget.Toast
import androidx.lifecycle.withStarted
import com.solvifen.app.core.network.model.WithdrawalDto
import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

// Loads one withdrawal and shows it once the activity is at least started.
internal suspend fun CoroutineScope.withdrawalFetchCoroutine(activity: FinancialWithdrawHistoryActivity, withdrawId: Int) {
    val dto: WithdrawalDto = try {
        (activity.repositoryLazy.value as WithdrawRepository).api.getWithdrawal(withdrawId)
    } catch (e: Exception) {
        // Rethrown so that cancelling the scope still stops this coroutine.
        if (e is CancellationException) throw e
        // A 404 response gets its own message
        val messageRes = if ((e as? retrofit2.HttpException)?.code() == 404) 2131890549 else 2131890634
        activity.loadingState = 0
        Toast.makeText(activity, messageRes, 1).show()
        return
    }
    // A timeout gives null, which is discarded, so the display goes ahead after 2000 ms at most.
    kotlinx.coroutines.withTimeoutOrNull(2000L, block = LoadStatusCoroutine(activity, null))
    activity.lifecycle.withStarted {
        activity.loadingState = 0
        activity.showWithdrawal(dto)
    }
}
