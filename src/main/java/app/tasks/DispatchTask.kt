package app.tasks

import app.dailytasks.api.ClaimFailure
import app.dailytasks.api.ClaimResult
import app.dailytasks.api.ClaimSuccess
import app.network.ApiClient
import app.network.DailyTasksApi
import app.voice2.LazyValueSupplier
import com.solvifen.app.feature.dailytasks.data.DailyClaimResponseDto
import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The daily tasks service DailyTasksManager holds: the API ([fetcher]) and the user's time zone
 * id it is asked with ([tokenProvider]).
 */
class DispatchTask {
    val tokenProvider: () -> String = { LazyValueSupplier(13).invoke() as String }

    val fetcher: DailyTasksApi by lazy { ApiClient.retrofit.create(DailyTasksApi::class.java) }

    suspend fun claimCheckin(): ClaimResult = claim { tz -> fetcher.claimCheckin(tz) }

    suspend fun claimTask(taskId: Int): ClaimResult = claim { tz -> fetcher.claimTask(taskId, tz) }

    suspend fun claimBonus(): ClaimResult = claim { tz -> fetcher.claimBonus(tz) }

    /** A refused claim comes back with an error status and the same body, which is read as the reply. */
    private suspend fun claim(call: suspend (String) -> DailyClaimResponseDto): ClaimResult {
        val reply = try {
            call(tokenProvider())
        } catch (e: HttpException) {
            val body = withContext(Dispatchers.IO) { e.response()?.errorBody()?.string() } ?: throw e
            @Suppress("UNCHECKED_CAST")
            (LazyValueSupplier(14).invoke() as JsonAdapter<DailyClaimResponseDto>).fromJson(body) ?: throw e
        }
        return if (reply.ok) ClaimSuccess(reply.granted, reply.state) else ClaimFailure(reply.error, reply.state)
    }
}
