/*
 * Shows the room's kicked users as section headers (view type 0) and user cards (view type 1).
 * Each card takes one of two looks, chosen by its active flag: a live kick with the unban button,
 * or a dimmed ended kick that explains how it ended. Every time on a card is formatted against the
 * shared now. A "tick" payload redraws only a card's countdown instead of rebinding the whole row.
 */
package app.live.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.util3.AppUtils
import app.ui.window.AgencyRowBinder
import app.text.NicknameFormatter
import java.time.Instant

class ExpelledUsersAdapter(
    private val unbanCallback: (KickedCard) -> Unit
) : ListAdapter<ListItem, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * The reference time for card timestamps, the choice of ended wording and countdowns. Rows
     * already on screen show a new value only after they are rebound, either fully or with the
     * "tick" payload.
     */
    var now: Instant = Instant.now()

    /**
     * Must agree with onCreateViewHolder, where 0 builds a SectionViewHolder and anything else a
     * KickedCardViewHolder. onBindViewHolder then casts the holder by the item's kind.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is SectionHeader) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            SectionViewHolder(
                inflater.inflate(2131558869, parent, false)
            )
        } else {
            KickedCardViewHolder(
                inflater.inflate(2131558868, parent, false),
                unbanCallback
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = this.getItem(position)) {
            is SectionHeader -> {
                val sectionHolder = holder as SectionViewHolder
                sectionHolder.titleView.text = item.title
                sectionHolder.hintView.text = item.hint
                sectionHolder.hintView.visibility =
                    if (item.hint == null) View.GONE else View.VISIBLE
            }

            is KickedCard -> {
                val card = item as KickedCard
                val kickedHolder = holder as KickedCardViewHolder
                val ctx = kickedHolder.itemView.context
                val row = card.item
                val actor = card.kickedAt
                val until = card.until
                // The active flag decides the whole look below: name style, reason text, opacity,
                // and which of the unban button and ended label shows.
                val target = card.active
                val victim = row.kicked_user

                // Uses the raw head_image when normalizeMediaUrl gives null.
                val avatarUrl = AppUtils.normalizeMediaUrl(victim.head_image) ?: victim.head_image
                ImageLoader.load(kickedHolder.avatar, avatarUrl)

                val name = NicknameFormatter.decodeText(victim.nick_name)
                kickedHolder.nickName.text = name
                // Active cards keep the user's own name style and VIP colour over the holder's
                // default colour. Ended cards drop both and use one fixed colour.
                if (target) {
                    AgencyRowBinder.applyNameStyleWithColor(
                        kickedHolder.nickName,
                        victim.name_style,
                        victim.vip_name_color,
                        kickedHolder.defaultTextColor
                    )
                } else {
                    AgencyRowBinder.applyNameStyleWithColor(
                        kickedHolder.nickName,
                        null,
                        null,
                        -9735552
                    )
                }
                kickedHolder.idBadge.setIdFrom(
                    victim.special_id_code,
                    victim.display_id,
                    victim.user_id,
                    victim.id_style
                )

                val reasonText = if (target) {
                    // A kicker with user id 0 is named by a fixed string instead of a formatted
                    // actor name.
                    val agent = if (row.kicked_by.user_id == 0) {
                        ctx.getString(2131890264)
                    } else {
                        RoomLogFormatter.formatActorName(ctx, row.kicked_by)
                    }
                    val actorTime = RoomLogFormatter.formatTimestamp(ctx, actor, this.now)
                    KickedCardViewHolder.highlightPlaceholder(
                        ctx.getString(2131890249, "\ue000", actorTime),
                        agent
                    )
                } else {
                    // Ended kicks pick their wording in this order: an end_reason of
                    // "time_ran_out", then a known ender, then any other end_reason or an until
                    // still ahead of now. A card with none of these gets the same text as
                    // time_ran_out, for example one with no reason, no ender and until an hour
                    // before now.
                    val endedAt = KickedUtils.effectiveEnd(card, this.now)
                    val endedTime = RoomLogFormatter.formatTimestamp(ctx, endedAt, this.now)
                    if (row.end_reason == "time_ran_out") {
                        ctx.getString(2131890265, endedTime)
                    } else {
                        val endedBy = row.ended_by
                        if (endedBy != null) {
                            KickedCardViewHolder.highlightPlaceholder(
                                ctx.getString(2131890257, "\ue000", endedTime),
                                RoomLogFormatter.formatActorName(ctx, endedBy)
                            )
                        } else if (row.end_reason != null || until.isAfter(this.now)) {
                            ctx.getString(2131890256, endedTime)
                        } else {
                            ctx.getString(2131890265, endedTime)
                        }
                    }
                }
                kickedHolder.reasonText.text = reasonText

                val alpha = if (target) 1.0f else 0.55f
                kickedHolder.container.alpha = alpha

                kickedHolder.unbanButton.visibility =
                    if (target) View.VISIBLE else View.GONE
                kickedHolder.endedLabel.visibility =
                    if (target) View.GONE else View.VISIBLE

                // Set on every bind, so a recycled holder always unbans the card it currently
                // shows.
                kickedHolder.unbanButton.setOnClickListener {
                    kickedHolder.onUnban(card)
                }

                // Bound last, from the same now as the texts above. It is the only part the "tick"
                // payload redraws.
                kickedHolder.bindCountdown(card, this.now)
            }
        }
    }

    /**
     * Any payload other than "tick" forces a full bind. A batch made only of ticks redraws just a
     * card's countdown and leaves a header untouched. No payload at all means a full bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = this.getItem(position)
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload != "tick") {
                    onBindViewHolder(holder, position)
                    return
                }
            }
            if (item is KickedCard) {
                (holder as KickedCardViewHolder).bindCountdown(item, this.now)
                return
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ListItem>() {
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                val oldItem2 = oldItem
                val newItem2 = newItem
                return if (oldItem2 is SectionHeader && newItem2 is SectionHeader) {
                    oldItem2.title == newItem2.title
                } else if (oldItem2 is KickedCard && newItem2 is KickedCard) {
                    // Headers match by title and cards by the kicked user's id, so a row whose fields
                    // change keeps its position.
                    oldItem2.item.kicked_user.user_id == newItem2.item.kicked_user.user_id
                } else {
                    false
                }
            }

            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                val oldItem2 = oldItem
                val newItem2 = newItem
                return if (oldItem2 is SectionHeader && newItem2 is SectionHeader) {
                    // now is not compared, so a row whose only change is the passing of time is
                    // not redrawn by the diff and needs the "tick" payload.
                    oldItem2.hint == newItem2.hint
                } else if (oldItem2 is KickedCard && newItem2 is KickedCard) {
                    // A card whose kick ends flips active, so the diff rebinds it into the ended
                    // look.
                    oldItem2.item == newItem2.item && oldItem2.active == newItem2.active
                } else {
                    false
                }
            }
        }
    }
}
