package errors

import android.content.Context
import app.bootstrap.VoiceChatUtils
import com.solvifen.app.R
import java.util.Locale
import retrofit2.HttpException

/** Reads a failed request's error body for the settings forms (phone binding, password). */
object ApiErrors {
    /** The server's error code, or its message when it gives no code; null for a failure with no answer. */
    fun errorCode(e: Throwable): String? {
        val error = VoiceChatUtils.parseHttpException(e) ?: return null
        return error.code?.trim()?.takeIf { it.isNotEmpty() } ?: error.message?.trim()?.takeIf { it.isNotEmpty() }
    }

    /** The input an error code speaks of, by the words in it. */
    fun fieldOf(code: String?): ErrorField {
        val c = code?.lowercase(Locale.ROOT) ?: return ErrorField.NONE
        return when {
            "phone" in c || "mobile" in c -> ErrorField.PHONE
            "password" in c -> ErrorField.PASSWORD
            "code" in c -> ErrorField.CODE
            else -> ErrorField.NONE
        }
    }

    /** The text to show for a failure: the server's error described, else a network or generic failure. */
    fun messageOf(context: Context, e: Throwable): String =
        VoiceChatUtils.describeApiError(context, VoiceChatUtils.parseHttpException(e))
            ?: context.getString(if (e is HttpException) R.string.operation_failed else R.string.network_error)
}
