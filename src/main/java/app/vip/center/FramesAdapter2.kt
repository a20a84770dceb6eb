package app.vip.center

import androidx.viewbinding.ViewBindings
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionClickListener
import app.audience.RecyclerItemHolder
import app.badge3.Options
import app.chat2.ChatHomeFunction
import app.chat2.HomeRoomCache2
import app.chat2.ListDiffCallback
import app.chat2.RowViewHolder
import app.frames.AvatarFrameOption
import app.friendpicker.EmptyItem
import app.friendpicker.FriendPickerDialog
import app.friendpicker.HeaderItem
import app.friendpicker.ListItem
import app.friendpicker.ListItemDiffCallback
import app.friendpicker.ListItemDivider
import app.friendpicker.RecentsState
import app.friendpicker.RowState
import app.friendpicker.SelectionClickListener
import app.namestyle.applyNameStyle
import app.profile.relations.ProfileRelationUserModel
import app.profile.ui.AvatarHolder
import app.text.NicknameFormatter
import app.ui.binding.ChipsBinding
import app.ui.binding.SettingsScreenBinding
import app.ui.core.TaggedHolderBinding
import app.util.RoundBuilder
import app.util3.AppUtils
import app.util4.ImageLoader
import app.vipicons.buildIconState
import com.solvifen.app.core.network.model.CallHistoryItemDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * The role of another version that shared [FramesAdapter]'s kinds (1): the VIP center's privilege list, its
 * rows bound through VipPrivilegeViewHolder and the privilege icon state (buildIconState), which stand in no
 * file of this tree. No file constructs FramesAdapter with this kind (its constructor takes a CacheEntry and
 * a Byte). Kept out of the build, under its own name so the two never meet.
 */
class FramesAdapter2 private constructor(
    val kind: Int,
    var payload: Any?,
    callback: DiffUtil.ItemCallback<Any>,
) : ListAdapter<Any, RecyclerView.ViewHolder>(callback) {

    // VIP privileges
    constructor(f: CacheEntry, b: Byte) : this(1, f, RowBinding.VIP_PRIVILEGE_DIFF) { setHasStableIds(true) }

    override fun getItemId(position: Int): Long = when (kind) {
        1 -> (getItem(position) as VipPrivilegeItemDto).id.toLong()
        else -> super.getItemId(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (kind) {
        1 -> LayoutInflater.from(parent.context).inflate(2131558890, parent, false).let {
            // Kind 1 is only reached through the constructor that stores a CacheEntry, so this
            // cast holds.
            VipPrivilegeViewHolder(it, payload as CacheEntry)
        }
        else -> throw IllegalArgumentException("kind $kind")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            1 -> bind1(holder as VipPrivilegeViewHolder, position)
        }
    }

    private fun bind1(holder: VipPrivilegeViewHolder, position: Int) {
        val it = getItem(position) as VipPrivilegeItemDto
        holder.title.text = it.title
        holder.title.setTextColor(
            if (it.is_enabled) holder.primaryColor else holder.secondaryColor
        )
        RoundBuilder.apply(holder.icon, it.buildIconState())
        holder.itemView.contentDescription = holder.itemView.context.getString(
            2131889757,
            it.title,
            holder.itemView.context.getString(
                if (it.is_enabled) 2131889759
                else 2131889760
            ),
        )
        holder.itemView.setOnClickListener(ItemClickListener(holder, 1, it))
    }

}
