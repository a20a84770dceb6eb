package errors

import java.io.IOException
import retrofit2.HttpException

/** Tells failures that a later retry may clear from the ones it will not. */
object NetworkErrors {
    /**
     * True when an I/O failure (timeout, unreachable host, dropped connection) or an HTTP 408, 429
     * or 5xx answer stands in the first eight causes.
     */
    fun isTransient(error: Throwable): Boolean =
        generateSequence(error) { it.cause }.take(8).any { cause ->
            cause is IOException ||
                (cause is HttpException && (cause.code() == 408 || cause.code() == 429 || cause.code() >= 500))
        }
}
