package app.data

import android.content.Context
import app.mirolix.HostRange
import app.network.ApiClient
import app.network.HostEarningsApi
import com.solvifen.app.core.network.model.HostEarningsSummaryDto

/**
 * The host center's earnings as the supporters screen (MiroLixStatsViewModel) loads them: a date range's summary with
 * its top supporters.
 */
class EarningsRepository(context: Context) {
    private val appContext = context.applicationContext
    private val api by lazy(LazyThreadSafetyMode.PUBLICATION) {
        ApiClient.retrofit(appContext).create(HostEarningsApi::class.java)
    }

    /** The summary of [range] (its first to its last day, whole days in the device's zone) with its top 50 supporters. */
    suspend fun loadSummary(range: HostRange): HostEarningsSummaryDto =
        api.getHostEarningsSummary(range.startEpochSecond(), range.endEpochSecond(), 50)
}
