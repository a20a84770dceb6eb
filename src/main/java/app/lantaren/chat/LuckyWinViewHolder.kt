/*
 * Renders a lucky-win chat item as a card. Without win data the row shows the message text in the
 * layout's own colors. With win data, the bidi-wrapped name and the reward multiple are formatted
 * into one string whose name part is colored, the multiple picks the background and text colors,
 * and the reward diamonds show as a grouped number. The default case restores the colors captured
 * at construction, so a recycled card that once held a 100, 500 or 1000 win goes back to normal.
 */
package app.lantaren.chat

import android.graphics.Color
import android.text.BidiFormatter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util3.AppUtils
import com.solvifen.app.R
import java.text.NumberFormat

/** Lucky win card; background and text colors depend on the reward multiple. */
class LuckyWinViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val background: View = view.findViewById(R.id.relLayoutUserItemContainer)
    val rankBadge: TextView = view.findViewById(R.id.textSubscriptionBackDays)
    val nameText: TextView = view.findViewById(R.id.textSubscriptionRefundType)
    val scoreText: TextView = view.findViewById(R.id.textSubscriptionOriginalDiamonds)
    val countText: TextView = view.findViewById(R.id.textSubscriptionBackDiamonds)
    /**
     * Read at construction, before any bind recolors these views, so they hold the layout's
     * default colors.
     */
    val nameColor: Int = nameText.currentTextColor
    val scoreColor: Int = scoreText.currentTextColor
    val countColor: Int = countText.currentTextColor
    val numberFormat: NumberFormat = NumberFormat.getIntegerInstance()

    fun bind(message: LantaRenChatItem, listener: Function1<Any?, Any?>) {
        // The local names differ from the fields they read, but each view gets back its own
        // captured color: countText the count color, scoreText the score color, nameText the name
        // color.
        val normalName = countColor
        val accentColor = scoreColor
        val yellowColor = nameColor
        val win = message.luckyWin

        if (win == null) {
            rankBadge.visibility = View.GONE
            background.setBackgroundResource(R.drawable.live_room_bg_lucky_margin)
            nameText.setTextColor(yellowColor)
            scoreText.setTextColor(accentColor)
            countText.setTextColor(normalName)
            nameText.text = message.text
            // Cleared so a recycled card does not keep a previous prize count.
            countText.text = ""
        } else {
            val displayNameRaw = (message.displayName ?: "").trim()
            val fallback = if (displayNameRaw.isEmpty()) {
                itemView.context.getString(R.string.room_user_fallback)
            } else {
                displayNameRaw
            }
            // Wrapping keeps a right-to-left name from reordering the surrounding format text.
            val bidiName = BidiFormatter.getInstance().unicodeWrap(fallback)
            // Negative multiples are shown as 0.
            val multiple = when {
                win.rewardMultiple < 0 -> 0
                else -> win.rewardMultiple
            }
            val messageText = itemView.context.getString(
                R.string.vmsg_lucky_win_fmt,
                bidiName,
                multiple,
            )
            val spannable = SpannableStringBuilder(messageText)

            val colorHex = if (message.isMysteriousInRoom) "#D4AF37" else message.vipNameColor
            val nameColorHex = colorHex?.trim().orEmpty()
            if (!nameColorHex.isBlank()) {
                try {
                    // The span runs from 0 over the wrapped name's length, so the name must start
                    // the formatted text; minOf keeps the end inside a shorter string.
                    spannable.setSpan(
                        ForegroundColorSpan(Color.parseColor(nameColorHex)),
                        0,
                        minOf(bidiName.length, spannable.length),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                } catch (t: Throwable) {
                    // An unparseable color leaves the text uncolored and is passed to
                    // createFailure instead of stopping the bind.
                    AppUtils.createFailure(t)
                }
            }

            val winMultiple = win.rewardMultiple.coerceAtLeast(0)
            // Only the exact values 100, 500 and 1000 get a special card; a multiple of 250 or 0
            // falls to the default.
            when (winMultiple) {
                100 -> {
                    background.setBackgroundResource(R.drawable.live_room_bg_lucky_gold_block)
                    rankBadge.visibility = View.VISIBLE
                    nameText.setTextColor(Color.WHITE)
                    scoreText.setTextColor(Color.parseColor("#FFE8A3"))
                    countText.setTextColor(Color.WHITE)
                }
                500 -> {
                    background.setBackgroundResource(R.drawable.live_room_bg_lucky_rainbow)
                    rankBadge.visibility = View.VISIBLE
                    nameText.setTextColor(Color.WHITE)
                    scoreText.setTextColor(Color.parseColor("#FFE7B0"))
                    countText.setTextColor(Color.WHITE)
                }
                1000 -> {
                    background.setBackgroundResource(R.drawable.live_room_bg_lucky_pink)
                    rankBadge.visibility = View.VISIBLE
                    nameText.setTextColor(Color.WHITE)
                    scoreText.setTextColor(Color.parseColor("#FAD7E6"))
                    countText.setTextColor(Color.WHITE)
                }
                else -> {
                    background.setBackgroundResource(R.drawable.live_room_bg_lucky_margin)
                    rankBadge.visibility = View.GONE
                    nameText.setTextColor(yellowColor)
                    scoreText.setTextColor(accentColor)
                    countText.setTextColor(normalName)
                }
            }

            nameText.text = spannable
            // Negative diamonds show as 0. The integer format groups digits per locale, so 12500
            // becomes 12,500 in a US locale.
            val prize = if (win.rewardDiamonds >= 0) win.rewardDiamonds.toLong() else 0L
            countText.text = numberFormat.format(prize)
        }

        if (message.fromUserId != null) {
            // The click is tagged 1 and set only when the item has a sender; long clicks are
            // cleared in every case.
            background.setOnClickListener(PlainClickListener(listener, message, 1))
        } else {
            background.setOnClickListener(null)
        }
        background.setOnLongClickListener(null)
    }

    companion object {
        const val NO_TYPE = 0
    }
}
