/*
 * Builds the one-line notice for a user entering the room: the bidi-wrapped name, or a fallback
 * when it is blank, followed by the entered string, with only the name part colored. The label's
 * default color is captured at construction and restored on each bind. The badge row shows either
 * the mysterious badge alone or a reduced set of badges.
 */
package app.lantaren.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.badge3.Options
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.feature.user.UserBadgesRowView
import android.graphics.Color
import android.text.BidiFormatter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

/** Row announcing that a user entered the room. */
class UserJoinedViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val container: View = view.findViewById(R.id.relLayoutJoinItemContainer)
    val badgesRow: UserBadgesRowView = view.findViewById(R.id.userBadgesRow)
    val label: TextView = view.findViewById(R.id.textJoinMessage)
    val defaultTextColor: Int = label.currentTextColor

    fun bind(message: LantaRenChatItem, listener: Function1<Any?, Any?>) {
        val rawName = (message.displayName ?: "").trim()
        val name = if (rawName.isEmpty()) itemView.context.getString(R.string.room_user_fallback) else rawName
        val suffix = itemView.context.getString(R.string.live_room_has_entered)
        val bidiName = BidiFormatter.getInstance().unicodeWrap(name)
        // The name comes first, so a span from 0 to its length covers just the name.
        val concatenated = "$bidiName $suffix"

        val spannable = SpannableStringBuilder(concatenated)
        val mysterious = message.isMysteriousInRoom
        // trim and orEmpty apply only to the else branch; a null vipNameColor gives an empty
        // string and so no span.
        val colorHex = if (mysterious) "#D4AF37" else message.vipNameColor
            ?.trim()
            .orEmpty()
        if (!colorHex.isBlank()) {
            try {
                val color = Color.parseColor(colorHex)
                spannable.setSpan(
                    ForegroundColorSpan(color),
                    0,
                    minOf(bidiName.length, spannable.length),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            } catch (t: Throwable) {
                // A bad color string is passed to createFailure, and the notice shows uncolored.
                AppUtils.createFailure(t)
            }
        }

        label.setTextColor(defaultTextColor)
        label.text = spannable

        if (mysterious) {
            badgesRow.setMysteriousOnly(
                Options(202, false, false, false, false),
            )
        } else {
            // Only level, VIP level and rank come from the item; sex, age, heart level and admin
            // state are fixed values.
            badgesRow.bindBadges(
                sex = 0,
                age = null,
                userLevel = message.userLevel,
                heartLevel = 0,
                vipLevel = message.vipLevel,
                isEliteAdmin = false,
                rank = message.dailyTopRank,
                options = Options(202, false, false, false, false),
            )
        }

        if (message.fromUserId != null) {
            // Container clicks are tagged 0 when a sender exists and cleared otherwise.
            container.setOnClickListener(PlainClickListener(listener, message, 0))
        } else {
            container.setOnClickListener(null)
        }
        container.setOnLongClickListener(null)
    }

    companion object {
        const val NO_TYPE = 0
    }
}
