/*
 * Binds a plain text message row. bind() sizes and aligns the bubble by message direction, styles
 * it, and hands sender and receipt display to MessageBubbleBinder and MessageRowBinder. It then
 * builds the body string and attaches long-click listeners. The body is either a placeholder for
 * deleted messages or the text cut to 2000 characters, with invisible break points added so long
 * unbroken words can wrap. All views are looked up once at construction and reused across rebinds.
 */
package app.chat.message

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bubbles.MessageBubbleBinder
import app.chat.deps.ChatEventHandler
import app.ui.window.AgencyRowBinder
import com.solvifen.app.R
import app.lantaren.chat.CardLongClickListener
import java.text.BreakIterator
import app.vip.center.ActionDispatcher2
import rows.MessageRowBinder

class TextMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: LinearLayout = view as LinearLayout
    val avatar: ImageView = view.findViewById(R.id.avatar)
    val verifiedBadge: ImageView = view.findViewById(R.id.verified_badge)
    val statusRow: View = view.findViewById(R.id.container)
    val container: View = view.findViewById(R.id.card)
    val bodyText: TextView = view.findViewById(R.id.text_body)
    val timeContainer: View = view.findViewById(R.id.divider)
    val timeText: TextView = view.findViewById(R.id.text_count)
    val icon: ImageView = view.findViewById(R.id.iv_error)
    val divider: View = view.findViewById(R.id.sending_indicator)
    /** The receipt line ChatAdapter refreshes on a receipt-only change. */
    val statusText: TextView = view.findViewById(R.id.chat_row_status)

    fun bind(
        item: TextMessage,
        statusListener: ReceiptState,
        senderListener: C2CRowPlacement,
        onAvatarClick: ChatEventHandler?,
        onStatusClick: ActionDispatcher2,
        onRowLongClick: ChatEventHandler?,
        onReplyClick: ChatEventHandler?,
        onDeleteClick: ChatEventHandler?,
    ) {
        val context = itemView.context
        // Text width is 72% of the screen minus two avatar widths, never below 1. For example, a
        // 1080 px screen and a 120 px avatar give 777 - 240 = 537 px.
        val maxWidth = (context.resources.displayMetrics.widthPixels * 0.72f).toInt()
        val padding = context.resources.getDimensionPixelSize(R.dimen.avatar_size)
        val maxTextWidth = (maxWidth - padding * 2).coerceAtLeast(1)
        val isOutgoing = item.isSelf
        bodyText.apply {
            this.maxWidth = maxTextWidth
            isSingleLine = false
            setHorizontallyScrolling(false)
            textAlignment = if (isOutgoing) View.TEXT_ALIGNMENT_VIEW_END else View.TEXT_ALIGNMENT_VIEW_START
            gravity = if (isOutgoing) Gravity.END else Gravity.START
        }
        // Reassigning layoutParams after changing gravity requests a new layout. A card whose
        // params are not FrameLayout params keeps its old gravity.
        val horizontalGravity = if (isOutgoing) Gravity.END else Gravity.START
        (container.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
            params.gravity = Gravity.TOP or horizontalGravity
            container.layoutParams = params
        }
        AgencyRowBinder.applyBubbleBackground(statusRow, isOutgoing)
        AgencyRowBinder.applyBubbleTextColors(bodyText, isOutgoing)
        // This runs after applyBubbleTextColors so that the grey for deleted messages overrides
        // the normal bubble color.
        if (item.isDeleted) {
            bodyText.setTextColor(Color.parseColor(if (isOutgoing) "#D7D7D7" else "#8A8A8A"))
        }
        MessageBubbleBinder.bindSender(
            root,
            avatar,
            verifiedBadge,
            item,
            senderListener,
            onAvatarClick
        )
        MessageRowBinder.bindStatus(timeText, statusText, item, statusListener, onStatusClick)
        // Typeface and text are set on every bind, so a recycled holder does not keep italics from
        // a deleted row.
        bodyText.setTypeface(Typeface.DEFAULT, if (item.isDeleted) Typeface.ITALIC else Typeface.NORMAL)
        var body = if (item.isDeleted) {
            itemView.context.getString(R.string.msg_deleted_placeholder)
        } else {
            val raw = item.text
            val maxChars = 2000
            when {
                raw.length > maxChars -> {
                    // If the 2000th UTF-16 unit is a high surrogate, the cut moves back one so no
                    // surrogate pair is split. A 2500-unit text then keeps 1999 units plus an
                    // ellipsis.
                    val low = if (Character.isHighSurrogate(raw[maxChars - 1])) maxChars - 1 else maxChars
                    raw.substring(0, low) + "\u2026"
                }
                else -> raw
            }
        }
        // Insert a zero-width space after every 24 non-space characters so long words can wrap.
        if (body.length > 24) {
            // BreakIterator steps over user-perceived characters, so the run counts grapheme
            // clusters and a zero-width space is never inserted inside an emoji or combining
            // sequence. Only each cluster's first code point decides whether it counts as a
            // separator.
            val it = BreakIterator.getCharacterInstance()
            it.setText(body)
            val out = StringBuilder(body.length + 8)
            var start = it.first()
            var end = it.next()
            var run = 0
            while (end != BreakIterator.DONE) {
                val piece = body.substring(start, end)
                out.append(piece)
                val cp = piece.codePointAt(0)
                val isSep = Character.isWhitespace(cp) ||
                    Character.isSpaceChar(cp) ||
                    cp == '\n'.code || cp == '\r'.code || cp == '\t'.code
                if (isSep) {
                    run = 0
                } else {
                    run++
                    if (run >= 24) {
                        // For example, a 50-letter word gets a break after letters 24 and 48. Any
                        // space or line break resets the count, so words shorter than 24
                        // characters are left unchanged.
                        out.append('\u200B')
                        run = 0
                    }
                }
                start = end
                end = it.next()
            }
            body = out.toString()
        }
        bodyText.text = body
        // A long press on the bubble goes to RowLongClickListener with the item and all three
        // handlers. A long press on the text goes to CardLongClickListener. The trailing argument
        // is 0 for the first and 1 for the second.
        statusRow.setOnLongClickListener(
            RowLongClickListener(this, item, onRowLongClick, onReplyClick, onDeleteClick, 0)
        )
        bodyText.setOnLongClickListener(CardLongClickListener(this, 1))
    }
}
