package gift.banner

import android.content.Context
import com.solvifen.app.R

/** The receiver of a gift as shown in banners and the room chat. */
object GiftTargetText {
    /**
     * [label] as VoiceGiftSentHandler sets it: a placeholder for gifts to everyone, to all seats or
     * to an unnamed user, else the receiver's name. A missing label falls back to [name].
     */
    fun display(context: Context, label: String?, name: String?): String = when (label) {
        "__target_all__" -> context.getString(R.string.gift_target_all)
        "__target_seats__" -> context.getString(R.string.gift_target_seats)
        "__target_someone__", null, "" -> name?.takeIf { it.isNotBlank() } ?: context.getString(R.string.gift_target_someone)
        else -> label
    }
}
