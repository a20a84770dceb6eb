/*
 * Shows the blacklist in a RecyclerView: submitList replaces the whole list, onCreateViewHolder
 * wraps each inflated row in an UnblockHolder whose callback passes the user's id to onItemClick,
 * and onBindViewHolder fills the row from the user at its position.
 */
package app.settings.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.model.BlacklistUserModel
import app.ui.binding.ConstraintCardBinding
import com.bumptech.glide.Glide
import com.solvifen.app.R

/**
 * Rows of the blacklist: avatar, nickname and display id; tapping a row's unblock hands its user
 * id to onItemClick.
 */
class BlacklistAdapter(val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<UnblockHolder>() {
    /**
     * Empty until submitList is called, so the list starts with no rows.
     */
    private var items: List<BlacklistUserModel> = emptyList()

    fun submitList(list: List<BlacklistUserModel>) {
        items = list
        // Redraws every row, since no diff of the old and new lists is made.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnblockHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_blacklist_user, parent, false)
        return UnblockHolder(ConstraintCardBinding.bind(view)) { user -> onItemClick(user.userId) }
    }

    override fun onBindViewHolder(holder: UnblockHolder, position: Int) {
        val user = items[position]
        val binding = holder.binding
        binding.titleText.text = user.nickName
        // The display id when present, else the numeric user id: user 42 with no display id reads
        // "ID: 42".
        binding.subtitleText.text = "ID: " + (user.displayId ?: user.userId.toString())
        // Set on every bind, so a recycled row starts again from the holder's originalColor.
        binding.subtitleText.setTextColor(holder.originalColor)
        Glide.with(binding.iconView).load(user.headImage).into(binding.iconView)
        binding.root.setOnClickListener(ActionClickListener(this, 1, user))
    }
}
