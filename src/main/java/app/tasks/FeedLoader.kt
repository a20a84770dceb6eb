/*
 * RecyclerView adapter for posts, each shown by a MomentViewHolder that keeps a reference back to
 * this adapter for its mode, user id and caches. Lists arrive either by de-duplicated appending or
 * by full replacement through DiffUtil. Binding fills author, badges, text, media and time, and in
 * FEED mode also the counts and like state. seenIds records expanded posts, and heightCache
 * memoises a per-post age until the next replacement.
 */
package app.tasks

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.badge3.Options
import app.buffer.AgeCalculator
import androidx.core.content.ContextCompat
import app.util5.PathParser
import app.post.DynamicPostModel
import app.ui.window.AgencyRowBinder
import app.util4.ImageLoader
import app.voice.room.ItemDiffCallback
import com.bumptech.glide.Glide
import java.util.LinkedHashSet

class FeedLoader @JvmOverloads constructor(
    val currentUserId: Int,
    val actions: PostActionListener,
    val feedType: DisplayMode = DisplayMode.FEED
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<DynamicPostModel>()
    /**
     * Ids of posts whose text the user expanded; bindContent skips the line limit for them.
     * Nothing here removes ids, so an expansion survives updateItems.
     */
    val seenIds = LinkedHashSet<Int>()
    /** postId → doğum tarihinden hesaplanan yaş cache'i */
    val heightCache = SparseIntArray(64)

    fun appendItems(newItems: List<DynamicPostModel>) {
        // The set is seeded with the current ids and add() returns false on repeats, so duplicates
        // are dropped against existing rows and within newItems. With [1,2] present and [2,3,3]
        // arriving, only 3 is added and notifyItemRangeInserted(2, 1) is sent.
        val existingIds = items.mapTo(HashSet()) { it.id }
        val uniqueItems = newItems.filter { existingIds.add(it.id) }
        if (uniqueItems.isEmpty()) return
        val oldSize = items.size
        items.addAll(uniqueItems)
        notifyItemRangeInserted(oldSize, uniqueItems.size)
    }

    fun updateItems(newItems: List<DynamicPostModel>) {
        // A copy is needed because items is refilled before dispatch; the adapter must already
        // hold the new list when RecyclerView applies the updates.
        val oldList = items.toList()
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(oldList, newItems, 10))
        items.clear()
        items.addAll(newItems)
        // Sıra değişimleri de dahil — yaşları bir sonraki bind'de yeniden hesapla
        heightCache.clear()
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mh   = holder as MomentViewHolder
        val item = items[position]
        mh.item = item
        val adapter = mh.adapter

        // Yazar bilgisi — anonim gönderide ad, avatar ve rozetler gizlenir
        if (item.isAnonymous) {
            mh.nameView.text = mh.itemView.context.getString(com.solvifen.app.R.string.msg_anonymous_name)
            AgencyRowBinder.applyNameStyleWithColor(mh.nameView, null, null, mh.defaultTextColor)
            // Clearing the Glide target cancels a load started for an earlier post on this
            // recycled row, so it cannot replace the placeholder avatar.
            Glide.with(mh.avatarView)
                .clear(mh.avatarView)
            mh.avatarView.setImageResource(com.solvifen.app.R.drawable.avatar)
            mh.badgesView.visibility = View.GONE
            mh.menuText.visibility = View.GONE
        } else {
            // Yazar adı — boşsa yer tutucu; VIP renk uygulanır
            mh.nameView.text = item.authorNickName
                .takeIf { !it.isBlank() }
                ?: mh.itemView.context.getString(com.solvifen.app.R.string.common_empty_dash)
            AgencyRowBinder.applyNameStyleWithColor(
                mh.nameView, item.authorNameStyle, item.authorVipNameColor, mh.defaultTextColor
            )
            ImageLoader.applyImageFormatOptions(com.bumptech.glide.Glide.with(mh.avatarView)
                .load(item.authorAvatarUrl)
                .placeholder(com.solvifen.app.R.drawable.avatar)
                .error(com.solvifen.app.R.drawable.avatar)
                .override(120, 120), mh.avatarView, item.authorAvatarUrl)
                .into(mh.avatarView)

            // Moment menüsü — kendi postunda veya takip edilemeyen yazarda gizli
            mh.menuText.visibility = if ((adapter.currentUserId > 0 && adapter.currentUserId == item.authorUserId) || !item.canFollowAuthor) View.GONE else View.VISIBLE

            // Rozetler — yaş postId başına cache'lenir
            val age = adapter.heightCache.get(item.id, Int.MIN_VALUE).let { cached ->
                if (cached != Int.MIN_VALUE) cached
                else AgeCalculator.calculateAge(item.authorBirthday)
                    .also { resolved -> adapter.heightCache.put(item.id, resolved) }
            }
            // Visibility is restored explicitly because an anonymous post bound earlier in this
            // holder left the badges hidden.
            mh.badgesView.visibility = View.VISIBLE
            // Age is read from heightCache, with Int.MIN_VALUE marking a miss; on a miss it is
            // computed from the birthday and stored. VIP level is passed as 0 unless the author's
            // VIP is active.
            mh.badgesView.bind(
                sex            = item.authorSex,
                age            = age,
                userLevel      = item.authorUserLevel,
                receiverLevel  = item.authorReceiverLevel,
                vipLevel       = if (item.authorHasActiveVip) item.authorVipLevelId else 0,
                isAdmin        = item.authorIsAdmin,
                dailyTopRank   = item.authorDailyTopRank,
                options        = Options(223, false, false, false, false)
            )
        }

        mh.bindContent(item)

        // Görseller — aynı sıradaki önizleme URL'si boş değilse o kullanılır
        val images = item.imageUrls.mapIndexed { index, url ->
            item.imageThumbnailUrls.getOrNull(index)?.takeIf { !it.isBlank() } ?: url
        }
        mh.mediaGridView.setImages(images)
        mh.mediaGridView.visibility = if (images.isNotEmpty()) View.VISIBLE else View.GONE

        // Zaman
        mh.timeView.text = formatTime(mh.itemView.context, item.createdAtSeconds)

        // Counts, like icon and bookmark are bound only in FEED mode; in other modes the holder's
        // init has already hidden the footers that hold them.
        if (adapter.feedType == DisplayMode.FEED) {
            // Etkileşim sayıları + aksiyon state'leri
            mh.likeCountView.text = PathParser.formatCompactCount(item.likeCount)
            mh.commentCountView.text = PathParser.formatCompactCount(item.commentCount)
            val itemViewCtx = mh.itemView.context
            if (item.isLikedByViewer) {
                mh.likeIcon.setImageResource(com.solvifen.app.R.drawable.ic_heart_filled)
                // A null tint lets the filled heart keep its own colours. Both branches set the
                // tint, so a recycled icon never keeps the other state's tint.
                mh.likeIcon.imageTintList = null
            } else {
                mh.likeIcon.setImageResource(com.solvifen.app.R.drawable.ic_heart_standard)
                mh.likeIcon.imageTintList = ContextCompat.getColorStateList(itemViewCtx, com.solvifen.app.R.color.ink_primary)
            }

            // Bookmark yalnızca yazarı bilinen gönderilerde görünür
            val showBookmark = (adapter.currentUserId > 0 && adapter.currentUserId == item.authorUserId) || item.authorUserId > 0
            // INVISIBLE rather than GONE keeps the button's space in the footer.
            mh.bookmarkButton.visibility = if (showBookmark) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(com.solvifen.app.R.layout.item_moment, parent, false)
        return MomentViewHolder(this, view)
    }
}
