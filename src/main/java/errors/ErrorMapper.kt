package errors

import androidx.annotation.StringRes
import com.solvifen.app.R
import retrofit2.HttpException

/**
 * Maps a failed request to the message a screen shows and whether its outcome is unknown: only an
 * HTTP 4xx answer is a refusal the server made for sure; after anything else (no answer, a server
 * fault, an unreadable answer) the request may have gone through.
 */
object ErrorMapper {
    class MappedError(@param:StringRes @JvmField val messageRes: Int, @JvmField val unknown: Boolean)

    fun map(e: Throwable): MappedError {
        val refused = e is HttpException && e.code() in 400..499
        return MappedError(if (refused) R.string.recharge_agency_failed else R.string.network_error, !refused)
    }
}
