package chat.paidmessage

import android.content.SharedPreferences

/**
 * Remembers which (user, price) pairs of paid messages the user has already confirmed, so the
 * charge confirmation is not asked again. One store per process ([instance], made under [lock]).
 */
class PaidMessageAckStore(val prefs: SharedPreferences) {

    fun ackKey(userId: Int, price: Int): String = "ack__${userId}__$price"

    companion object {
        @JvmField
        val lock = Any()

        @Volatile
        @JvmField
        var instance: PaidMessageAckStore? = null
    }
}
