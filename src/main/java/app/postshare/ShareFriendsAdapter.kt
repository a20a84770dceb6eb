/*
 * Shows a friend list for sharing a post, diffed off the main thread by an AsyncListDiffer. The
 * check state is never stored in the rows or the models; every bind asks the owner through
 * isChecked, so the owner's set of chosen user ids is the only source of truth. A tap first asks
 * the owner to scroll to or rebind the row, then reports the flipped state, leaving the owner to
 * update its set.
 */
package app.postshare

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.profile.relations.ProfileRelationUserModel
import com.solvifen.app.R

/**
 * The friend list of the post share sheet (SharePostDialogFragment): one row per friend with a
 * check box drawn from [isChecked]. A tap asks the sheet to rebind the row ([onScrollToRequested]
 * with its position) and then reports the friend's new state ([onCheckedChange]).
 */
class ShareFriendsAdapter(
    private val onCheckedChange: (Int, Boolean) -> Unit,
    private val onScrollToRequested: (Int) -> Unit,
    private val isChecked: (Int) -> Boolean,
) : RecyclerView.Adapter<ShareFriendsAdapter.Holder>() {

    /**
     * Rows are matched by userId, so a friend whose fields change keeps its row and is rebound,
     * not removed and re-added; contents are compared with equals.
     */
    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<ProfileRelationUserModel>() {
        override fun areItemsTheSame(oldItem: ProfileRelationUserModel, newItem: ProfileRelationUserModel) =
            oldItem.userId == newItem.userId

        override fun areContentsTheSame(oldItem: ProfileRelationUserModel, newItem: ProfileRelationUserModel) =
            oldItem == newItem
    })

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.share_friend_avatar)
        val name: TextView = view.findViewById(R.id.share_friend_name)
        val check: CheckBox = view.findViewById(R.id.share_friend_check)
    }

    /**
     * The count follows the differ's current list, which changes only after a submitted list has
     * been diffed and dispatched.
     */
    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_friend, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val friend = differ.currentList[position]
        ImageLoader.load(holder.avatar, friend.headImage)
        holder.name.text = friend.nickName
        // Reading the state on every bind is what lets a rebind after the owner flips a friend
        // redraw the box correctly.
        holder.check.isChecked = isChecked(friend.userId)
        holder.itemView.setOnClickListener {
            // The position is read at tap time because the row may have moved since it was bound;
            // NO_POSITION means the row is no longer in the adapter, and the tap is dropped.
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            onScrollToRequested(at)
            // The new state is the opposite of the owner's current answer. For example, an
            // unchecked friend 42 gives onCheckedChange(42, true).
            onCheckedChange(friend.userId, !isChecked(friend.userId))
        }
    }
}
