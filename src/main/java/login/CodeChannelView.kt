package login

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.solvifen.app.R

/** Tells how the verification code was sent (shown once bound); the backend names the channel ("sms", "whatsapp" …). */
class CodeChannelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun bindChannel(channel: String?) {
        val name = when (channel?.trim()?.lowercase()) {
            null, "", "sms" -> context.getString(R.string.verify_channel_sms)
            "whatsapp" -> context.getString(R.string.verify_channel_whatsapp)
            else -> channel
        }
        text = context.getString(R.string.verify_code_sent_via, name)
        visibility = VISIBLE
    }
}
