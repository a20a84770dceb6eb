package results

import agency.FailedResult
import agency.NetworkError
import agency.RefusedResult
import agency.RequestCallback
import agency.ServerError
import agency.ServerResult
import agency.ErrorKey
import agency.Success
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Runs one backend call and answers [Success] with its result, or [FailedResult] saying how it
 * failed: no connection ([NetworkError]), an error reply naming an `error_key`
 * ([RefusedResult]), another error reply ([ServerResult]), or a body that does not parse
 * ([ServerError]). Cancellation is passed on.
 */
suspend fun <T> safeApiCall(call: suspend () -> T): RequestCallback<T> =
    try {
        Success(call())
    } catch (e: CancellationException) {
        throw e
    } catch (e: HttpException) {
        val code = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
            ?.let { body -> runCatching { JSONObject(body).optString("error_key") }.getOrNull() }
            ?.takeIf { it.isNotBlank() }
        FailedResult(if (code != null) RefusedResult(ErrorKey.codeOf(code), code) else ServerResult(e.code()))
    } catch (e: IOException) {
        FailedResult(NetworkError.instance)
    } catch (e: RuntimeException) {
        FailedResult(ServerError(null))
    }

/** The data of a [Success]; null for a failure. */
fun <T> RequestCallback<T>.getOrNull(): T? = (this as? Success<T>)?.data
