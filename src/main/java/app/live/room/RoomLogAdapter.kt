/*
 * Renders the room log as a ListAdapter over day headers, log entries and a footer row. Each
 * entry's action selects a style from RoomLogFormatter.ACTION_STYLES, and unknown actions blank
 * the row. bindMessageAndCover fills a localized template whose private-use placeholders are
 * swapped, in turn, for the actor (with an optional role icon), the target and an action-specific
 * value. It then loads a rounded cover image with Glide, but only for cover changes. ITEM_DIFF
 * identifies headers by label and entries by item id.
 */
package app.live.room

import com.solvifen.app.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.audience.RecyclerItemHolder
import app.live.room.RoomLogFormatter.appendHighlighted
import app.tasks.DrawableSpan
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.solvifen.app.core.network.model.RoomLogItemDto
import app.locale.LocaleUtil
import app.text.NicknameFormatter
import app.util3.AppUtils
import java.text.NumberFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class RoomLogAdapter(
    diffCallback: DiffUtil.ItemCallback<LogRow>,
) : ListAdapter<LogRow, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        val ITEM_DIFF: DiffUtil.ItemCallback<LogRow> = object : DiffUtil.ItemCallback<LogRow>() {
            override fun areItemsTheSame(oldItem: LogRow, newItem: LogRow): Boolean =
                when {
                    oldItem is DayHeader && newItem is DayHeader -> oldItem.label == newItem.label
                    oldItem is LogEntry && newItem is LogEntry -> oldItem.item.id == newItem.item.id
                    // The footer matches only by reference to the FooterRow object.
                    oldItem === FooterRow && newItem === FooterRow -> true
                    else -> false
                }

            // Rows of the same type always count as unchanged. So a list update does not rebind an
            // entry that keeps its id, even if its other fields differ.
            override fun areContentsTheSame(oldItem: LogRow, newItem: LogRow): Boolean =
                when {
                    oldItem is DayHeader && newItem is DayHeader -> true
                    oldItem is LogEntry && newItem is LogEntry -> true
                    oldItem === FooterRow && newItem === FooterRow -> true
                    else -> false
                }
        }
    }

    /**
     * These numbers must match the branches in onCreateViewHolder, where any other type is
     * inflated as the footer.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is DayHeader -> 0
        is LogEntry -> 1
        FooterRow -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Each holder type must match the row type given to onBindViewHolder, which casts
            // without checking.
            0 -> DayHeaderViewHolder(inflater.inflate(R.layout.item_room_log_section, parent, false))
            1 -> LogItemViewHolder(inflater.inflate(R.layout.item_room_log, parent, false))
            else -> RecyclerItemHolder(inflater.inflate(R.layout.room_log_footer, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is DayHeader -> (holder as DayHeaderViewHolder).headerText.text = row.label
            is LogEntry -> {
                val item = row.item
                // Unknown actions clear the row before returning, so a recycled holder does not
                // keep what the previous row showed.
                val style = RoomLogFormatter.ACTION_STYLES[item.action]
                if (style == null) {
                    with(holder as LogItemViewHolder) {
                        iconView.setImageDrawable(null)
                        messageText.text = ""
                        timeText.text = ""
                        Glide.with(coverView).clear(coverView)
                        coverView.visibility = View.GONE
                    }
                    return
                }
                val context = holder.itemView.context
                val tone = style.tone
                with(holder as LogItemViewHolder) {
                    rowView.backgroundTintList = ColorStateList.valueOf(tone.backgroundColor)
                    iconView.setImageResource(style.iconRes)
                    iconView.imageTintList = ColorStateList.valueOf(tone.iconColor)
                    // Formats with the locale from LocaleUtil.getAppLocale in the system default
                    // time zone.
                    timeText.text = RoomLogFormatter.formatTime(row.at, LocaleUtil.getAppLocale(context), ZoneId.systemDefault())
                    bindMessageAndCover(this, context, item)
                }
            }
            // The footer layout needs no binding.
            FooterRow -> return
        }
    }

    private fun bindMessageAndCover(holder: LogItemViewHolder, context: Context, item: RoomLogItemDto) {
        // An unknown action returns before the message or cover is touched.
        val style = RoomLogFormatter.ACTION_STYLES[item.action] ?: return
        val detail = item.detail
        val locale = LocaleUtil.getAppLocale(context)
        val numberFormat = NumberFormat.getIntegerInstance(locale)
        // The value fills the third placeholder. For a ban it is the end time in epoch seconds,
        // and 0 or a missing value gives null, which selects the global-ban string below. Other
        // actions use a decoded title, a seat count, or else the seat number or a dash.
        val value = when (item.action) {
            "room_banned" -> detail.until
                ?.takeIf { it > 0L }
                ?.let {
                    DateTimeFormatter.ofPattern("d MMM, HH:mm", locale)
                        .format(Instant.ofEpochSecond(it).atZone(ZoneId.systemDefault()))
                }
            "title_changed" -> detail.title?.let(NicknameFormatter::decodeText)
            "seat_mode_changed" -> detail.seats?.let { numberFormat.format(it) }
            else -> detail.seat?.let { numberFormat.format(it) } ?: "—"
        }
        val resId = if (item.action == "room_banned" && value == null) {
            R.string.room_log_action_room_banned_global
        } else {
            style.labelRes
        }
        val actor = item.actor
        // Team actions never take the suffix, and neither does a missing actor.
        val useFeminineSuffix = item.actor_role != "team" && actor != null && actor.sex == 2
        // Private-use placeholders for actor, target and value; "{f}" takes the suffix for actors with sex == 2
        val template =
            context.getString(resId, "\uE000", "\uE001", "\uE002")
                .replace("{f}", if (useFeminineSuffix) "ت" else "")
        val message = SpannableStringBuilder(template)

        // Each placeholder is replaced once, at its first occurrence, by a one-character replace.
        // The actor goes first, then the target, then the value.
        var index = message.indexOf("\uE000")
        if (index >= 0) {
            val replacement = SpannableStringBuilder()
            when (item.actor_role) {
                "team" -> replacement.appendHighlighted(context.getString(R.string.room_log_actor_team))
                else -> {
                    replacement.appendHighlighted(RoomLogFormatter.formatActorName(context, item.actor))
                    // Owners and admins get a role icon after their name; other roles get none.
                    val iconRes = when (item.actor_role) {
                        "owner" -> R.drawable.round_military_tech_24
                        "admin" -> R.drawable.round_admin_24
                        else -> null
                    }
                    if (iconRes != null) {
                        val drawable = context.getDrawable(iconRes)?.mutate()
                        if (drawable != null) {
                            // The icon is drawn 12 dp square, for example 36 px at density 3.
                            val iconSize = (12f * context.resources.displayMetrics.density).toInt()
                            drawable.setBounds(0, 0, iconSize, iconSize)
                            // The non-breaking space keeps the icon on the same line as the name.
                            // The object replacement character is the one character the
                            // DrawableSpan draws over.
                            replacement.append('\u00A0')
                            val iconStart = replacement.length
                            replacement.append('\uFFFC')
                            replacement.setSpan(
                                DrawableSpan(drawable),
                                iconStart,
                                replacement.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                        }
                    }
                }
            }
            // The whole built replacement, spans included, takes the place of the placeholder's
            // single character.
            message.replace(index, index + 1, replacement)
        }

        index = message.indexOf("\uE001")
        if (index >= 0) {
            val replacement = SpannableStringBuilder()
            replacement.appendHighlighted(RoomLogFormatter.formatActorName(context, item.target))
            message.replace(index, index + 1, replacement)
        }

        index = message.indexOf("\uE002")
        if (index >= 0) {
            val replacement = SpannableStringBuilder()
            val start = replacement.length
            // Isolate marks keep dates and numbers from reordering inside text of the other
            // direction. Both spans cover the marks as well.
            replacement.append("\u2068").append(value ?: "").append("\u2069")
            replacement.setSpan(
                ForegroundColorSpan(RoomLogFormatter.HIGHLIGHT_COLOR),
                start,
                replacement.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            replacement.setSpan(StyleSpan(Typeface.BOLD), start, replacement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            message.replace(index, index + 1, replacement)
        }

        holder.messageText.text = message

        // Only cover_changed entries with a non-blank cover show an image. When normalisation
        // returns null, the raw string is used instead.
        val cover = detail.cover?.takeIf { item.action == "cover_changed" && !it.isBlank() }
            ?.let { AppUtils.normalizeMediaUrl(it) ?: it }
        // Clearing first cancels any load still pending from the row this holder showed before, so
        // it cannot land after rebinding.
        Glide.with(holder.coverView).clear(holder.coverView)
        if (cover == null) {
            holder.coverView.visibility = View.GONE
            return
        }

        holder.coverView.visibility = View.VISIBLE
        // The corner radius is 7 dp, for example 21 px at density 3.
        val radius = (7f * context.resources.displayMetrics.density).toInt()
        Glide.with(holder.coverView)
            .load(cover)
            .transform(CenterCrop(), RoundedCorners(radius))
            .into(holder.coverView)
    }
}
