/*
 * Drives a RecyclerView in one of two modes fixed by the constructor used: a single top-three card
 * bound through RankUserViewHolder, or a room list kept in an AsyncListDiffer with stable ids and
 * bound through PartyRoomViewHolder. The mutable fields mean different things in each mode, so
 * every method checks viewType before casting them. In list mode, replaceItems submits whole new
 * lists, updateCounts sends audience-only payloads when the rooms are unchanged, and the
 * payload-aware onBindViewHolder refreshes just the tier or the count text, or else falls back to
 * a full bindItem. Positions below defaultIcon get tier position + 1, and all others get 0.
 */
package app.globalrank.async

import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.window.AgencyRowBinder
import app.chat2.AudiencePayload
import app.chat2.ChatStateStore
import app.chat2.DispatchClickListener
import app.chat2.HomeRoomCache2
import app.chat2.ListDiffCallback
import app.chat2.PartyRoomViewHolder
import app.debug.DebugFlags
import app.image.webp.DispatchRunnable
import app.images.ErrorMapper
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.globalrank.model.GlobalRankUserItemDto
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap

/**
 * Both secondary constructors take one argument. A GlobalRankClickListener is also a Function1,
 * and Kotlin picks the more specific overload, so passing one always selects top-three mode.
 */
class GlobalRankAdapter private constructor(
    val viewType: Int,
    val onUserClicked: Function1<*, *>,
) : Adapter<ViewHolder>() {

    /** Top3 模式下为前三名用户；列表模式下为最近提交的房间列表。 */
    var items: List<Any> = emptyList()
    /** 列表模式下为差异提交器；Top3 模式下为第二名的头像框地址。 */
    var differ: Any? = null
    /** 列表模式下为房间观众数覆盖值；Top3 模式下为第一名的头像框地址。 */
    var audienceCounts: Any? = null
    /** Top3 模式下为名次图片资源；列表模式下为显示名次的前几项数量。 */
    var defaultIcon: Int = 0
    /** 列表模式下为自定义标签提供者；Top3 模式下为第三名的头像框地址。 */
    var extra: Any? = null

    /**
     * Top3 卡片适配器：单行展示前三名用户。
     */
    constructor(
        onTopThreeClicked: GlobalRankClickListener,
    ) : this(
        VIEW_TYPE_RANK_USER,
        onTopThreeClicked,
    ) {
        // In this mode defaultIcon holds a drawable id that onBindViewHolder sets on all three
        // rank images. It never reaches the list-mode tier logic.
        this.defaultIcon = R.drawable.global_rank_model
    }

    /** 列表适配器：通过差异比较提交房间列表，使用稳定 id。 */
    constructor(
        onUserClicked: Function1<*, *>,
    ) : this(VIEW_TYPE_RANK_USER_LIST, onUserClicked) {
        // setHasStableIds must run here, before any RecyclerView registers an observer, because
        // RecyclerView.Adapter rejects the change once observers exist. defaultIcon stays 0 unless
        // it is set later, so no row gets a tier.
        audienceCounts = emptyMap<Any, Any>()
        val listDiffer = AsyncListDiffer(this, ListDiffCallback(3))
        differ = listDiffer
        setHasStableIds(true)
        listDiffer.submitList(items, null)
    }

    /**
     * List mode only. An identical or equal list returns early and keeps the current overrides.
     * Otherwise the overrides are cleared, items is replaced, and the room ids of the first
     * defaultIcon old rooms go to the commit callback.
     */
    fun replaceItems(newItems: List<Any>) {
        val listDiffer = differ as AsyncListDiffer<Any?>
        val currentList = listDiffer.currentList
        if (currentList === newItems || currentList == newItems) {
            return
        }
        audienceCounts = emptyMap<Any, Any>()
        this.items = newItems
        // For example, with defaultIcon 3 and ten old rooms, this collects three ids. With
        // defaultIcon 0 the set is empty.
        val oldItems = currentList.take(defaultIcon) as Iterable<*>
        val oldIds = HashSet<Any>()
        for (item in oldItems) {
            oldIds.add((item as LantaRenDto).room_id)
        }
        // The DispatchRunnable is the commit callback, so it runs only after the differ has
        // applied newItems.
        listDiffer.submitList(newItems, DispatchRunnable(this, 3, oldIds))
    }

    /**
     * Counts the items whose user_id is seen for the first time. For ids [7, 7, 9] it returns 2.
     * The result always equals the size of collectUserIds() for the same items.
     */
    fun countUniqueUsers(): Int {
        val users = this.items
        val seen = HashSet<Any?>()
        val out = java.util.ArrayList<Any?>()
        for (item in users) {
            if (seen.add((item as GlobalRankUserItemDto).user_id)) out.add(item)
        }
        return out.size
    }

    /**
     * All items must be GlobalRankUserItemDto, or the cast throws.
     */
    fun collectUserIds(): Set<Any> {
        val users = this.items
        val ids = users.map { (it as GlobalRankUserItemDto).user_id }
        return ids.toSet() as Set<Any>
    }

    /**
     * Top-three mode always has exactly one row, whatever the number of users. List mode counts
     * the differ's committed list, not items, because items changes before the asynchronous diff
     * is applied.
     */
    override fun getItemCount(): Int {
        return if (viewType == VIEW_TYPE_RANK_USER) {
            1
        } else {
            (differ as AsyncListDiffer<Any?>).currentList.size
        }
    }

    /**
     * The stable id is the room id, so rooms in one list need distinct room_id values to keep rows
     * apart. In top-three mode the default implementation returns NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return if (viewType == VIEW_TYPE_RANK_USER_LIST) {
            val room = (differ as AsyncListDiffer<Any?>).currentList[position] as LantaRenDto
            room.room_id.toLong()
        } else {
            super.getItemId(position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (viewType == VIEW_TYPE_RANK_USER_LIST) {
            bindItem(holder as PartyRoomViewHolder, position)
        } else {
            val typedHolder = holder as RankUserViewHolder
            val users = this.items

            val rankIcon = this.defaultIcon
            val firstFrameUrl = this.audienceCounts as String?
            val secondFrameUrl = this.differ as String?
            val thirdFrameUrl = this.extra as String?

            typedHolder.firstRankImage.setImageResource(rankIcon)
            typedHolder.secondRankImage.setImageResource(rankIcon)
            typedHolder.thirdRankImage.setImageResource(rankIcon)

            // getOrNull lets fewer than three users bind. With two users, rank 3 receives null and
            // shows dashes.
            val u1 = users.getOrNull(0) as GlobalRankUserItemDto?
            val u2 = users.getOrNull(1) as GlobalRankUserItemDto?
            val u3 = users.getOrNull(2) as GlobalRankUserItemDto?
            typedHolder.bindTopUser(1, u1, firstFrameUrl)
            typedHolder.bindTopUser(2, u2, secondFrameUrl)
            typedHolder.bindTopUser(3, u3, thirdFrameUrl)
        }
    }

    /**
     * For top-three mode, super forwards to the two-argument onBindViewHolder. An empty payload
     * list skips both checks below and does a full bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (viewType != VIEW_TYPE_RANK_USER_LIST) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val typedHolder = holder as PartyRoomViewHolder
        if (payloads.isNotEmpty()) {
            var allSkinOnly = true
            for (payload in payloads) {
                // Identity comparison: only the exact MUTE_STATE object (DispatchRunnable kind 3 sends it) counts as a tier-only
                // payload.
                if (payload !== ChatStateStore.MUTE_STATE) {
                    allSkinOnly = false
                    break
                }
            }
            if (allSkinOnly) {
                // With defaultIcon 3, position 2 gets tier 3 and position 3 gets tier 0.
                val rank = if (position >= 0 && position < defaultIcon) {
                    position + 1
                } else {
                    0
                }
                typedHolder.cardView.tier = rank
                return
            }
        }
        // An audience payload refreshes the count text and the rank tier; a stored override wins
        // over the payload's value.
        val audiencePayload = payloads.lastOrNull() as? AudiencePayload
        // Only the last payload is inspected. [MUTE_STATE, AudiencePayload] fails the tier-only
        // check but still takes this path. Any other last payload falls through to a full bind.
        if (audiencePayload != null) {
            val liveAudience = (audienceCounts as Map<*, *>)[audiencePayload.roomId] as Int?
            val audienceText = HomeRoomCache2.formatAudience(
                (liveAudience ?: audiencePayload.currentAudience)
            )
            (typedHolder.footerView as TextView).text = audienceText
            typedHolder.cardView.tier = if (position >= 0 && position < defaultIcon) position + 1 else 0
            return
        }
        // Reached with no payloads or with a last payload that is not recognised.
        bindItem(typedHolder, position)
    }

    /**
     * The viewType argument is ignored, and the adapter's own mode chooses the layout. The cast
     * holds because the top-three constructor stores a GlobalRankClickListener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (this.viewType == VIEW_TYPE_RANK_USER) {
            val parent = LayoutInflater.from(parent.context).inflate(R.layout.global_rank_row_test, parent, false)
            val activity = onUserClicked as GlobalRankClickListener
            return RankUserViewHolder(parent, activity)
        } else {
            val parent = LayoutInflater.from(parent.context).inflate(R.layout.home_party_row_test, parent, false)
            return PartyRoomViewHolder(parent)
        }
    }

    /**
     * The cover tag is cleared so that the next bindItem does not treat the old URL as already
     * loaded. Glide.clear cancels the pending load. Any Throwable from Glide is ignored so
     * recycling finishes.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        if (viewType != VIEW_TYPE_RANK_USER_LIST) {
            return
        }
        val cast = holder as PartyRoomViewHolder
        val cover = cast.avatarView
        cover.setTag(R.id.hp_wheat_cover, null)
        try {
            val w = Glide.with(cover)
            w.clear(cover)
        } catch (_: Throwable) {
        }
    }

    /**
     * 新列表与当前列表房间一一对应时，只对观众数变化的位置发送局部刷新并返回 true；
     * 数量或房间信息不同则返回 false。
     */
    fun updateCounts(newItems: List<LantaRenDto>): Boolean {
        // Example: room 5 has 10 viewers in the committed list and no override, and the new count
        // is 12. That emits AudiencePayload(5, 12) and keeps an override of 12. On the next call
        // with 12 again, no payload is sent and the override stays. If the count returns to 10, a
        // payload is sent and the override is dropped, so later binds show the base value 10.
        val current = (differ as AsyncListDiffer<Any?>).currentList
        if (current.size != newItems.size) return false
        val dirty = ArrayList<Pair<Int, AudiencePayload>>()
        val kept = LinkedHashMap<Int, Int>()
        current.forEachIndexed { position, item ->
            val old = item as LantaRenDto
            val new = newItems[position]
            if (old.room_id != new.room_id || !with(HomeRoomCache2) { old.lantaRenCacheEquals(new) }) {
                // This is a non-local return from the inline forEachIndexed. It exits updateCounts
                // before the overrides are touched or anything is notified.
                return false
            }
            val stored = (audienceCounts as Map<*, *>)[old.room_id] as Int?
            val prevAudience = stored ?: old.current_audience
            if (prevAudience != new.current_audience) {
                dirty.add(Pair(position, AudiencePayload(new.room_id, new.current_audience)))
            }
            if (new.current_audience != old.current_audience) {
                kept[new.room_id] = new.current_audience
            }
        }
        // The map is replaced wholesale, so any room whose count now matches the committed list
        // loses its override.
        audienceCounts = kept
        for (entry in dirty) {
            // Each payload reaches the three-argument onBindViewHolder, which updates only the
            // count text and the tier.
            notifyItemChanged(entry.first, entry.second)
        }
        return true
    }

    /** 完整绑定：封面、标题、观众数、分类、标签、密码图标与名次。 */
    fun bindItem(holder: PartyRoomViewHolder, position: Int) {
        // Reads from the committed differ list, which is the list that the positions refer to.
        val room = (differ as AsyncListDiffer<Any?>).currentList[position] as LantaRenDto
        val itemView = holder.itemView
        // A recycled view may still be mid-animation. Cancelling the animation and resetting alpha
        // and translation keeps the row from appearing faded or shifted.
        itemView.animate().cancel()
        itemView.alpha = 1.0f
        itemView.translationY = 0.0f
        val coverUrl = ErrorMapper.resolveCoverUrl(room)
        val raw = room.live_image.trim()
        // The secondary cover is the normalised live_image. If normalising yields null for a
        // non-blank value, the raw trimmed string is used instead.
        var normalized = AppUtils.normalizeHttpsUrl(raw)
        if (normalized == null && !raw.isBlank()) {
            normalized = raw
        }
        val cover = normalized

        // 封面尚未布局时按 168dp 估算尺寸
        val targetCoverSize = holder.avatarView.width.takeIf { it > 0 } ?: (168 * holder.avatarView.resources.displayMetrics.density).toInt()
        // The tag remembers the URL last requested for this view. Glide is called only when the
        // URL changes, and the tag is cleared on recycle and whenever there is no primary cover.
        val previous = holder.avatarView.getTag(R.id.hp_wheat_cover)
        val tag = previous as? String

        if (coverUrl != null && !coverUrl.isBlank()) {
            if (tag != coverUrl) {
                holder.avatarView.setTag(R.id.hp_wheat_cover, coverUrl)
                val glideRequests = Glide.with(holder.avatarView)
                val fallback = cover ?: ""
                val b = com.bumptech.glide.load.engine.DiskCacheStrategy.DATA

                // 另一封面地址可用且与主地址不同时使用该地址，否则使用默认封面
                val errorReq = if (!fallback.isBlank() && fallback != coverUrl) {
                    // If the secondary URL differs from the primary, it becomes the error fallback
                    // request. Otherwise the fallback loads the default cover drawable.
                    glideRequests.load(fallback).fitCenter()
                        .diskCacheStrategy(b).dontAnimate()
                        .override(targetCoverSize, targetCoverSize)
                        .centerCrop()
                        .placeholder(R.drawable.home_user_cover_ter)
                        .error(R.drawable.home_user_cover_ter)
                } else {
                    glideRequests.load(R.drawable.home_user_cover_ter)
                }
                // This is the primary load. It cross-fades in and shows the default cover while
                // loading, and on failure it hands over to errorReq.
                glideRequests.load(coverUrl).fitCenter()
                    .diskCacheStrategy(b).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .override(targetCoverSize, targetCoverSize)
                    .centerCrop()
                    .placeholder(R.drawable.home_user_cover_ter)
                    .error(errorReq)
                    .into(holder.avatarView)
            }
        } else {
            // The tag is cleared so that the next non-blank URL passes the check above and loads.
            holder.avatarView.setTag(R.id.hp_wheat_cover, null)
            holder.avatarView.setImageResource(R.drawable.home_user_cover_ter)
        }

        val res = itemView.resources
        val roomId = room.room_id

        var title = DebugFlags.sanitize(room.title)
        if (title.length <= 0) {
            // When the sanitized title is empty, the room id is formatted into a localised title
            // instead.
            title = res.getString(R.string.popular_room_number_format, roomId.toString())
        }
        holder.titleView.text = title

        val base = room.current_audience
        // An override from updateCounts takes priority over current_audience.
        val audiencePayload = (audienceCounts as Map<*, *>)[room.room_id] as Int?
        val countStr = HomeRoomCache2.formatAudience((audiencePayload ?: base))
        (holder.footerView as TextView).text = countStr

        val title2 = room.video_classified_title
        val previousState = holder.boundItem
        // Whatever bindCategory returns is stored on the holder and passed back on the next bind
        // of that holder.
        holder.boundItem = HomeRoomCache2.bindCategory(holder.liveBadge, holder.liveIcon, holder.liveText, title2, previousState)

        // extra, when set, is called with the room. A non-null string shows as the badge and takes
        // priority over the user label.
        val url = extra as ((Any?) -> Any?)?
        val key = if (url == null) null else url.invoke(room) as String?

        var fallbackShown = false

        if (key != null) {
            holder.statusBadge.visibility = View.VISIBLE
            holder.statusText.text = key
            fallbackShown = true

            // expanded and flagged record which badge style is applied, so the style is set only
            // on a change. Setting flagged to null makes the next label bind restyle, because null
            // never equals a Boolean.
            if (!holder.expanded) {
                holder.expanded = true
                holder.flagged = null
                holder.statusBadge.setBackgroundResource(R.drawable.home_tag_style_2_bg)
                holder.statusIcon.visibility = View.GONE
                holder.statusText.setTextColor(Color.WHITE)
            }
        } else {
            // The label is trimmed. Empty or null hides the badge. A name with an entry in
            // labelStringRes shows that localised string, and any other name is shown as given.
            val userLabelName = room.user_label_name
            val context = itemView.context
            val raw = userLabelName?.let { it.trim() }
            val displayName = raw ?: ""
            var displayLabel: String? = displayName
            if (displayName.isEmpty()) {
                displayLabel = null
            } else {
                val id = AgencyRowBinder.labelStringRes[AgencyRowBinder.normalizeKey(displayName)]
                if (id != null) {
                    displayLabel = context.getString(id)
                }
            }

            if (displayLabel == null) {
                holder.statusBadge.visibility = View.GONE
                fallbackShown = false
            } else {
                holder.statusBadge.visibility = View.VISIBLE
                holder.statusText.text = displayLabel

                // The support check uses the untrimmed label through normalizeKey, which is
                // separate from the trimmed text that is displayed.
                val isSupport = AgencyRowBinder.normalizeKey(userLabelName) == "support"
                // The badge is restyled only when leaving the custom-text style or when the
                // support state changes.
                if (holder.expanded || holder.flagged != isSupport) {
                    holder.expanded = false
                    holder.flagged = isSupport
                    holder.statusIcon.visibility = View.VISIBLE
                    if (isSupport) {
                        val targetGradient = GradientDrawable(
                            GradientDrawable.Orientation.TL_BR,
                            intArrayOf(-14716960, -15379264),
                        )
                        // The corner radius is 6dp, so at density 3.0 it is 18px.
                        targetGradient.cornerRadius = itemView.resources.displayMetrics.density * 6.0f
                        targetGradient.alpha = 199
                        holder.statusBadge.background = targetGradient
                        holder.statusIcon.setImageResource(2131232363)
                        holder.statusText.setTextColor(Color.WHITE)
                    } else {
                        holder.statusBadge.setBackgroundResource(2131231441)
                        holder.statusIcon.setImageResource(2131232364)
                        holder.statusText.setTextColor(-7526)
                    }
                }
                fallbackShown = true
            }
        }

        // The lock icon shows only for password-protected rooms.
        val gameEntertainmentVisible = if (room.has_password) View.VISIBLE else View.GONE
        val gameEntertainmentView = holder.lockIcon
        gameEntertainmentView.visibility = gameEntertainmentVisible

        val ll = gameEntertainmentView.layoutParams as? ViewGroup.MarginLayoutParams
        if (ll != null) {
            val knob: Int
            // The gap is 4dp while a badge is shown, for example 8px at density 2.0, and 0 when no
            // badge is shown.
            if (fallbackShown) {
                val wheatList = (4 * itemView.resources.displayMetrics.density).toInt()
                knob = wheatList
            } else {
                knob = 0
            }
            // Layout params are reassigned only on a change, because setLayoutParams requests a
            // new layout.
            if (ll.marginEnd != knob) {
                ll.marginEnd = knob
                gameEntertainmentView.layoutParams = ll
            }
        }

        val rank = if (position >= 0 && position < defaultIcon) {
            position + 1
        } else {
            0
        }
        holder.cardView.tier = rank

        // The click listener is rebuilt on every full bind so that it carries this row's current
        // room.
        val entry = DispatchClickListener(this, 1, room)
        itemView.setOnClickListener(entry)
    }

    private companion object {
        private const val VIEW_TYPE_RANK_USER_LIST = 1
        private const val VIEW_TYPE_RANK_USER = 0
    }
}
