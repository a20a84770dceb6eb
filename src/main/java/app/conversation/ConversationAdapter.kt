package app.conversation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.chat2.ConversationViewHolder
import app.chat2.HomeRoomCache2
import app.chat2.ListDiffCallback
import app.util4.ImageLoader
import com.solvifen.app.R
import com.solvifen.app.core.network.model.C2CConversationSummaryDto

/**
 * The chat list's conversations (ChatListFragment): avatar, name, last message, time and unread badge per row; a
 * tap hands the row to [source], a long press hands the row and its view to [onLongPress] (the row's action sheet).
 * [extra] is the list's third callback as the fragment hands it in; no row reads it.
 */
@Suppress("UNCHECKED_CAST")
class ConversationAdapter(
    val source: kotlin.jvm.functions.Function1<Any?, Any?>,
    val onLongPress: (Any?, Any?) -> Any?,
    val extra: () -> Any?,
) : ListAdapter<C2CConversationSummaryDto, ConversationViewHolder>(
    ListDiffCallback.CONVERSATION_DIFF as DiffUtil.ItemCallback<C2CConversationSummaryDto>,
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder =
        ConversationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false))

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        val item = getItem(position)
        holder.tag = item
        ImageLoader.loadImageDefault(holder.avatarView, item.peer_head_image)
        holder.titleText.text = item.peer_nick_name
        holder.marqueeText.text = item.last_message_preview.orEmpty()
        holder.labelText.text = HomeRoomCache2.formatMessageTime(holder.itemView.context, item.last_message_at)
        val unread = item.unread_count ?: 0
        holder.badgeText.visibility = if (unread > 0) View.VISIBLE else View.GONE
        holder.badgeText.text = if (unread > 99) "99+" else unread.toString()
        holder.badgeIcon.visibility = if (with(HomeRoomCache2) { item.isPinned() }) View.VISIBLE else View.GONE
        holder.dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { source(item) }
        holder.itemView.setOnLongClickListener { view ->
            onLongPress(item, view)
            true
        }
    }
}
