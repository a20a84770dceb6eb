/*
 * Turns the support chat's rows into views: each ChatItem kind maps to a view type constant, which
 * picks the layout inflated in onCreateViewHolder and the bind path in onBindViewHolder. Holders
 * keep no state, and views are looked up by id on every bind, so each bind must reset every field
 * a recycled row may still hold. Callers pass a whole new list through submit, and DIFF matches
 * old and new rows so only changed ones are rebound.
 */
package app.support.chat

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvifen.app.R
import java.text.DateFormat
import java.util.Date

/** A row of the support chat list (built by SupportChatActivity's `buildItems`). */
sealed class ChatItem {
    data class DayHeader(val dayStartMs: Long) : ChatItem()
    data class Message(val message: ChatMessage) : ChatItem()
    object Welcome : ChatItem()
}

/**
 * SupportChatActivity's message list: day headers, the messages (the user's on the end side; a failed bubble
 * retries through [onRetry]) and, in an empty thread, the welcome card with its quick actions.
 */
class ChatAdapter(
    val onRetry: () -> Unit,
    val onPickImage: () -> Unit,
    val onQuickActionSelected: (String) -> Unit,
    val onNeedHelp: () -> Unit,
    val onAccount: () -> Unit,
) : ListAdapter<ChatItem, RecyclerView.ViewHolder>(DIFF) {

    /**
     * onCommitted runs once the diff has finished and the new list is in place, so work that needs
     * the new positions can wait for it.
     */
    fun submit(items: List<ChatItem>, onCommitted: () -> Unit) = submitList(items) { onCommitted() }

    /**
     * The when is exhaustive over the sealed class, so a new ChatItem subtype will not compile
     * until it is mapped here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ChatItem.DayHeader -> TYPE_DAY
        is ChatItem.Message -> TYPE_MESSAGE
        ChatItem.Welcome -> TYPE_WELCOME
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than TYPE_DAY or TYPE_MESSAGE gets the welcome layout.
        val layout = when (viewType) {
            TYPE_DAY -> R.layout.item_support_day
            TYPE_MESSAGE -> R.layout.item_support_message
            else -> R.layout.item_support_welcome
        }
        // The holder stores no child views; binding finds them through itemView each time.
        return object : RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = getItem(position)) {
            is ChatItem.DayHeader -> view.findViewById<TextView>(R.id.day_text).text =
                DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(item.dayStartMs))
            is ChatItem.Message -> bindMessage(view, item.message)
            ChatItem.Welcome -> bindWelcome(view)
        }
    }

    private fun bindMessage(view: View, message: ChatMessage) {
        val isUser = message.role == MessageRole.USER
        (view as LinearLayout).gravity = if (isUser) Gravity.END else Gravity.START
        view.findViewById<View>(R.id.bubble).setBackgroundResource(
            if (isUser) R.drawable.bg_support_bubble_user else R.drawable.bg_support_bubble_agent,
        )
        val text = view.findViewById<TextView>(R.id.message_text)
        text.text = message.text
        // A message with only an image hides its empty text view.
        text.visibility = if (message.text.isEmpty()) View.GONE else View.VISIBLE
        val image = view.findViewById<ImageView>(R.id.message_image)
        val url = message.attachmentUrl
        // Clearing cancels any load still running for a recycled row, so an earlier message's
        // image cannot land in it.
        if (url.isNullOrBlank()) {
            Glide.with(image).clear(image)
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE
            Glide.with(image).load(url).into(image)
        }
        view.findViewById<TextView>(R.id.message_time).text =
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(message.createdAt))
        val failed = view.findViewById<TextView>(R.id.message_failed)
        failed.visibility = if (message.failed) View.VISIBLE else View.GONE
        // The listener is also removed for sent messages, so a recycled row that once showed a
        // failed message no longer retries on click.
        failed.setOnClickListener(if (message.failed) View.OnClickListener { onRetry() } else null)
    }

    private fun bindWelcome(view: View) {
        view.findViewById<View>(R.id.welcome_need_help).setOnClickListener { onNeedHelp() }
        view.findViewById<View>(R.id.welcome_account).setOnClickListener { onAccount() }
        view.findViewById<View>(R.id.welcome_pick_image).setOnClickListener { onPickImage() }
        val actions = view.findViewById<LinearLayout>(R.id.welcome_quick_actions)
        // Every child of the quick actions container must be a TextView, or the cast throws; the
        // action passed on is the text it shows.
        for (i in 0 until actions.childCount) {
            val action = actions.getChildAt(i) as TextView
            action.setOnClickListener { onQuickActionSelected(action.text.toString()) }
        }
    }

    companion object {
        const val TYPE_DAY = 0
        const val TYPE_MESSAGE = 1
        const val TYPE_WELCOME = 2

        val DIFF = object : DiffUtil.ItemCallback<ChatItem>() {
            override fun areItemsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean = when {
                // Messages are matched by localId, which stays the same when the server id arrives
                // or failed changes, so the row is rebound in place instead of removed and
                // re-added.
                oldItem is ChatItem.Message && newItem is ChatItem.Message ->
                    oldItem.message.localId == newItem.message.localId
                else -> oldItem == newItem
            }

            // Data class equality compares every field, so any change to a message, failed
            // included, makes its row rebind.
            override fun areContentsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean = oldItem == newItem
        }
    }
}
