package app.shake

import android.content.Context
import android.util.Log
import app.profile.relations.ProfileRelationUserModel
import com.solvifen.app.R
import app.callbacks2.NotificationTone
import app.log.EventLog
import app.media3.VoiceGiftAnimationEvent
import app.withdraw.WithdrawGatewayError
import java.util.regex.Matcher
import util.gatewayErrorMessage

/** Diagnostic reports of the rewards and wallet screens (through [EventLog]) and the small key and text helpers they share. */
object Analytics {

    /** What the post share sheet shows for a search: the friends whose nickname contains it (ignoring case) or whose id starts with it, and the empty text, if any. */
    class FriendFilter(val displayedFriends: List<ProfileRelationUserModel>, val emptyTextRes: Int?)

    /** A blank query keeps every friend; no friends at all gives friends_list_empty, no match profile_empty_search. */
    @JvmStatic
    fun filterFriends(query: String?, friends: List<ProfileRelationUserModel>): FriendFilter {
        val q = query.orEmpty().trim()
        val shown = if (q.isEmpty()) friends else friends.filter { it.nickName.contains(q, ignoreCase = true) || it.userId.toString().startsWith(q) }
        val empty = when {
            shown.isNotEmpty() -> null
            friends.isEmpty() -> R.string.friends_list_empty
            else -> R.string.profile_empty_search
        }
        return FriendFilter(shown, empty)
    }

    /** Key of a per-user entry in the withdraw cache, e.g. "financial_withdraw_42_balance_json". */
    @JvmStatic
    fun cacheKey(userId: Int, suffix: String): String = "financial_withdraw_${userId}_$suffix"

    /** Key of the cached countries entry; the same per-id scheme as [cacheKey]. */
    @JvmStatic
    fun countriesKey(id: Int, suffix: String): String = cacheKey(id, suffix)

    /** "tag/event", the label a failure is reported under. */
    @JvmStatic
    fun describe(tag: String, event: String): String = "$tag/$event"

    /** Reports a failed step [event] of [tag] with its error and extra fields, e.g. "ms" to 120. */
    @JvmStatic
    fun logError(tag: String, event: String, error: Throwable, vararg extras: Pair<String, Any?>) {
        EventLog.warn(tag, event, detail(error, extras))
        Log.w(tag, describe(tag, event), error)
    }

    /** Same report as [logError]. */
    @JvmStatic
    fun logEvent(tag: String, event: String, error: Throwable, vararg extras: Pair<String, Any?>) {
        logError(tag, event, error, *extras)
    }

    /** [logError] with no extra fields. */
    @JvmStatic
    fun logFailure(tag: String, event: String, error: Throwable) {
        logError(tag, event, error)
    }

    /** Reports an unexpected exception of the rewards screens under [event]. */
    @JvmStatic
    fun report(event: String, error: Throwable, vararg extras: Pair<String, Any?>) {
        logException(event, error, extras)
    }

    /** [report] with the extras given as an array. */
    @JvmStatic
    fun logException(event: String, error: Throwable, extras: Array<out Pair<String, Any?>>) {
        logError("Rewards", event, error, *extras)
    }

    /** The app's own text for a withdraw gateway error, or null to use the server's message. */
    @JvmStatic
    fun gatewayMessage(context: Context, details: WithdrawGatewayError?): String? =
        gatewayErrorMessage(context, details)

    /** A copy of [event], so the loader can't change the caller's. */
    @JvmStatic
    fun copyEvent(event: VoiceGiftAnimationEvent): VoiceGiftAnimationEvent = event.copy()

    /** The first match of [matcher]'s pattern in [input] at or after [from], or null. */
    @JvmStatic
    fun findMatch(matcher: Matcher, from: Int, input: CharSequence): MatchResult? =
        if (!matcher.find(from)) null else matcher.pattern().toRegex().find(input, from)

    /** The (tint, background) colours of a notification icon's tone: green for success, purple for family, blue for agency. */
    @JvmStatic
    fun badgeColors(tone: NotificationTone): Pair<Int, Int> = when (tone) {
        NotificationTone.SUCCESS -> 0xFF2EAD5B.toInt() to 0xFFE3F6EA.toInt()
        NotificationTone.FAMILY -> 0xFF8A4DE8.toInt() to 0xFFEFE6FC.toInt()
        NotificationTone.AGENCY -> 0xFF2F7BEA.toInt() to 0xFFE4EEFC.toInt()
    }

    /** Same colours as [badgeColors]. */
    @JvmStatic
    fun toneColors(tone: NotificationTone): Pair<Int, Int> = badgeColors(tone)

    private fun detail(error: Throwable, extras: Array<out Pair<String, Any?>>): String {
        val fields = extras.joinToString(" ") { (key, value) -> "$key=$value" }
        val cause = "error=${error.javaClass.simpleName}:${error.message.orEmpty()}"
        return if (fields.isEmpty()) cause else "$fields $cause"
    }
}
