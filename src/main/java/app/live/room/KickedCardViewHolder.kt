/*
 * Binds a kicked-user card's countdown. bindCountdown turns the card's kick window and the current
 * instant into a ring fill fraction and a remaining-time label rounded up. KickedUtils.isPermanent
 * switches both to a full ring and an infinity sign. The companion helper builds a spannable
 * string by swapping a private-use marker for a bold, coloured, direction-isolated name. Views are
 * looked up once in the constructor and reused each time the holder is recycled.
 */
package app.live.room

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.voice.roomlogs.KickCountdownRingView
import java.time.Duration
import java.time.Instant

internal class KickedCardViewHolder(
    itemView: View,
    val onUnban: (KickedCard) -> Unit
) : RecyclerView.ViewHolder(itemView) {
    val container: View = itemView.findViewById(2131361921)
    val countdownRing: KickCountdownRingView = itemView.findViewById(2131364118)
    val avatar: ImageView = itemView.findViewById(2131363158)
    val countdownText: TextView = itemView.findViewById(2131365222)
    val nickName: TextView = itemView.findViewById(2131365271)
    val idBadge: UserIdBadgeView = itemView.findViewById(2131365578)
    val reasonText: TextView = itemView.findViewById(2131365344)
    val unbanButton: TextView = itemView.findViewById(2131362236)
    val endedLabel: TextView = itemView.findViewById(2131365120)
    /**
     * Read once at construction, before any binding, so the nickname's layout colour is still on
     * hand after later changes.
     */
    val defaultTextColor: Int = nickName.currentTextColor

    fun bindCountdown(card: KickedCard, now: Instant) {
        val permanent = KickedUtils.isPermanent(card)
        val until = card.until
        val kickedAt = card.kickedAt
        // This is the share of the window still left. With kickedAt at 0, until at 60 min and now
        // at 15 min, it gives 45/60 = 0.75. A window that is empty or reversed gives 0.
        val fraction = if (permanent) {
            1f
        } else {
            val totalMs = Duration.between(kickedAt, until).toMillis()
            if (totalMs <= 0L) {
                0f
            } else {
                val remainingMs = Duration.between(now, until).toMillis()
                (remainingMs.coerceAtLeast(0L).toFloat() / totalMs).coerceIn(0f, 1f)
            }
        }
        val active = card.active
        // An inactive card always gets an empty ring, whatever fraction was computed.
        countdownRing.setTarget(if (active) fraction.coerceIn(0f, 1f) else 0f, active)
        if (active) {
            countdownText.visibility = View.VISIBLE
            val ctx = itemView.context
            val text = if (KickedUtils.isPermanent(card)) {
                "∞"
            } else {
                val remaining = Duration.between(now, until)
                val totalSeconds = remaining.seconds
                // Rounds up to whole minutes, so 90 s shows 2 and anything under a minute still
                // shows 1. Hours and days also round up: 61 min shows 2 hours and 1441 min shows 2
                // days.
                val totalMinutes = ((totalSeconds.coerceAtLeast(0L) + 59L) / 60L)
                if (totalMinutes < 60L) {
                    ctx.getString(2131886935, Math.max(1L, totalMinutes).toString())
                } else if (totalMinutes < 24L * 60L) {
                    ctx.getString(2131886934, ((totalMinutes + 59L) / 60L).toString())
                } else {
                    ctx.getString(2131886933, ((totalMinutes + 24L * 60L - 1L) / (24L * 60L)).toString())
                }
            }
            countdownText.text = text
            // Set to null for timed kicks so a recycled holder does not keep the permanent
            // description.
            countdownText.contentDescription = if (KickedUtils.isPermanent(card)) ctx.getString(2131890259) else null
        } else {
            countdownText.visibility = View.GONE
        }
    }

    companion object {
        fun highlightPlaceholder(subject: String, target: String): SpannableStringBuilder {
            val builder = SpannableStringBuilder(subject)
            val markerIndex = subject.indexOf("\ue000")
            if (markerIndex < 0) return builder

            // Only the first marker is replaced. The isolate marks keep the name's text direction
            // apart from the surrounding sentence, and both spans cover the marks as well.
            val wrapped = "\u2068$target\u2069"
            val end = markerIndex + wrapped.length
            builder.replace(markerIndex, markerIndex + 1, wrapped)
            builder.setSpan(StyleSpan(Typeface.BOLD), markerIndex, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(-11840157), markerIndex, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return builder
        }
    }
}
