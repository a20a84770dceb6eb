package app.entertainment.room

import android.os.SystemClock
import com.solvifen.app.R
import kotlinx.coroutines.delay

/** How long a page load may go without a resource request before it counts as failed. */
private const val LOAD_TIMEOUT_MS = 15_000L

/**
 * Watches one page load of the sheet (MultiPageWebClient starts it at each page start with that start's
 * attempt count and time): while that attempt is still the latest and the sheet still LOADING, the load
 * fails once [LOAD_TIMEOUT_MS] pass since the later of its start and the last resource request
 * (`loadStartTime`, which each request moves on).
 */
internal suspend fun BaishunGameSheet.monitorLoadTimeout(attempt: Int, startTime: Long) {
    while (loadAttempts == attempt && loadState == BaishunGameSheet.LoadState.LOADING) {
        val idle = SystemClock.elapsedRealtime() - maxOf(startTime, loadStartTime)
        if (idle >= LOAD_TIMEOUT_MS) {
            showErrorResource(R.string.baishun_error_load_timeout)
            return
        }
        delay(LOAD_TIMEOUT_MS - idle)
    }
}
