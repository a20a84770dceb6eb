/*
 * Drives one RecyclerView ListAdapter whose behavior is fixed at construction by kind. Each public
 * constructor picks the kind, a diff callback and what payload holds: a listener, the friend
 * picker dialog, the call-history function, or an avatar url set later. getItemViewType splits
 * only kind 3 into five view types by ListItem class, and getItemId gives DTO-based ids for kinds
 * 4 and 1, the two constructors that enable stable ids. onCreateViewHolder and onBindViewHolder
 * both branch on kind, so the holder created for a kind must match the cast in its bindN, and kind
 * 4 clears its icon when a holder is recycled.
 */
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
import app.recharge.agency.LedgerActionListener
import app.audience.RecyclerItemHolder
import app.badge3.Options
import app.chat2.ChatHomeFunction
import app.chat2.HomeRoomCache2
import app.chat2.ListDiffCallback
import app.chat2.RowViewHolder
import app.badge.AvatarFrameSummary
import app.friendpicker.EmptyItem
import app.friendpicker.FriendPickerDialog
import app.friendpicker.HeaderItem
import app.friendpicker.ListItem
import app.friendpicker.ListItemDiffCallback
import app.friendpicker.ListItemDivider
import app.friendpicker.RecentsState
import app.friendpicker.RowState
import app.friendpicker.SelectionClickListener
import app.ui.window.AgencyRowBinder
import app.profile.relations.ProfileRelationUserModel
import app.profile.ui.AvatarHolder
import app.text.NicknameFormatter
import app.ui.binding.ChipsBinding
import app.ui.binding.SettingsScreenBinding
import app.ui.core.TaggedHolderBinding
import app.util.RoundBuilder
import app.util3.AppUtils
import app.util4.ImageLoader
import com.solvifen.app.core.network.model.CallHistoryItemDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import privileges.ErrorFormatter
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * One adapter serving five lists, chosen by kind: 0 user rows, 1 a VIP level page's privileges,
 * 2 avatar frames, 3 friend picker, 4 call history. What payload holds depends on kind, and each
 * bindN casts it to the type that kind expects.
 */
class FramesAdapter private constructor(
    val kind: Int,
    var payload: Any?,
    callback: DiffUtil.ItemCallback<Any>,
) : ListAdapter<Any, RecyclerView.ViewHolder>(callback) {

    // call history
    constructor(f: ChatHomeFunction) : this(4, f, ListDiffCallback.CALL_HISTORY_DIFF) { setHasStableIds(true) }

    // friend picker list
    constructor(w: FriendPickerDialog) : this(3, w, ListItemDiffCallback.INSTANCE)

    // VIP privileges; a tap hands [f] the cell's position and privilege
    constructor(f: (Int, Any?) -> Unit) : this(1, f, VipDiffCallback.privilegeDiffCallback as DiffUtil.ItemCallback<Any>) { setHasStableIds(true) }

    // user rows
    constructor(f: (Any?) -> Any?) : this(0, f, VipDiffCallback.levelDiffCallback as DiffUtil.ItemCallback<Any>)

    // avatar frames; the avatar url is set on payload
    constructor(callback: DiffUtil.ItemCallback<Any>) : this(2, null, callback)

    /**
     * Only the friend picker mixes row layouts; every other kind returns the default view type, so
     * onCreateViewHolder ignores viewType outside kind 3.
     */
    override fun getItemViewType(position: Int): Int = when (kind) {
        3 -> when (getItem(position) as ListItem) {
            is HeaderItem -> 0
            is RecentsState -> 1
            is RowState -> 2
            // ListItemDivider is compared by equals rather than by type, so it is matched as a
            // single value.
            ListItemDivider -> 3
            is EmptyItem -> 4
            else -> throw NoWhenBranchMatchedException()
        }
        else -> super.getItemViewType(position)
    }

    /**
     * Ids come from the DTO's id for the two kinds that enable stable ids; for the others super
     * returns RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long = when (kind) {
        4 -> (getItem(position) as CallHistoryItemDto).id.toLong()
        1 -> (getItem(position) as VipPrivilegeItemDto).id.toLong()
        else -> super.getItemId(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (kind) {
        0 -> {
            // Kind 0 binds its row by hand: each required child is looked up by id, a missing one
            // fails fast with its resource name, and the four views are wrapped in ChipsBinding.
            val view = LayoutInflater.from(parent.context).inflate(2131558888, parent, false)
            val avatar = ViewBindings.findChildViewById(view, 2131363158) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131363158))
            val first = ViewBindings.findChildViewById(view, 2131365205) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131365205))
            val second = ViewBindings.findChildViewById(view, 2131365271) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131365271))
            val third = ViewBindings.findChildViewById(view, 2131365428) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131365428))
            // The root must be a LinearLayout; the cast throws otherwise.
            val binding = ChipsBinding(view as LinearLayout, avatar, first, second, third)
            VipViewHolder(this, binding)
        }
        1 -> LayoutInflater.from(parent.context).inflate(2131558890, parent, false).let { VipPrivilegeViewHolder(it) }
        2 -> LayoutInflater.from(parent.context).inflate(2131558841, parent, false).let { AvatarHolder(it) }
        3 -> {
            val inflater = LayoutInflater.from(parent.context)
            // viewType is the value getItemViewType chose from the ListItem class, 0 header
            // through 4 empty; for 1, 2 and 4 the binding call checks the layout before its view
            // goes to the shared holder.
            val itemView = when (viewType) {
                0 -> inflater.inflate(2131558856, parent, false)
                1 -> TaggedHolderBinding.bind(inflater.inflate(2131558858, parent, false)).scrollView
                2 -> SettingsScreenBinding.bindAltLayout(inflater.inflate(2131558859, parent, false)).root as View
                3 -> inflater.inflate(2131558860, parent, false)
                else -> ChipsBinding.bind(inflater.inflate(2131558855, parent, false)).root
            }
            // One holder class serves all five layouts, so bind3 re-creates the binding from
            // itemView on every bind instead of caching it.
            RecyclerItemHolder(itemView)
        }
        else -> LayoutInflater.from(parent.context).inflate(2131558723, parent, false).let { RowViewHolder(it) }
    }

    /**
     * Dispatch mirrors onCreateViewHolder; each cast holds only while both when blocks map a kind
     * to the same holder type, and kind 3 passes the holder uncast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            4 -> bind4(holder as RowViewHolder, position)
            1 -> bind1(holder as VipPrivilegeViewHolder, position)
            2 -> bind2(holder as AvatarHolder, position)
            3 -> bind3(holder, position)
            else -> bind0(holder as VipViewHolder, position)
        }
    }

    /**
     * Only call-history rows reset their icon, so a recycled row does not keep the previous call's
     * image.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (kind == 4) ImageLoader.resetImage((holder as RowViewHolder).icon)
    }

    private fun bind0(holder: VipViewHolder, position: Int) {
        val it = getItem(position) as ProfileRelationUserModel
        // The decoded nickname serves as the label and as the first part of the content
        // description.
        NicknameFormatter.decodeText(it.nickName).also { name ->
            holder.binding.label.text = name
            val root = holder.binding.root
            holder.binding.value.text = root.context.getString(2131889739, it.displayId)
            val avatarUrl = it.headImage
            // The normalized url is preferred; when normalizeMediaUrl returns null the raw
            // headImage is passed as is.
            ImageLoader.loadImage(
                holder.binding.icon, AppUtils.normalizeMediaUrl(avatarUrl) ?: avatarUrl, 2131230981
            )
            // Reads value.text back after it was set above, so name "Ann" with value text "12"
            // gives "Ann, 12".
            root.contentDescription =
                listOf<CharSequence>(name, holder.binding.value.text).joinToString(", ")
            // The holder's owner, code 0 and the row's model go to ItemClickListener.
            root.setOnClickListener(ItemClickListener(holder.owner, 0, it))
        }
    }

    private fun bind1(holder: VipPrivilegeViewHolder, position: Int) {
        val it = getItem(position) as VipPrivilegeItemDto
        holder.title.text = it.title
        // The is_enabled flag picks the title color here and the state word in the content
        // description below.
        holder.title.setTextColor(
            if (it.is_enabled) holder.primaryColor else holder.secondaryColor
        )
        // A different ImageLoader from the imported one, addressed by its full package.
        app.image.ImageLoader.load(holder.icon, ErrorFormatter.iconUrl(it))
        holder.itemView.contentDescription = holder.itemView.context.getString(
            2131889757,
            it.title,
            holder.itemView.context.getString(
                if (it.is_enabled) 2131889759
                else 2131889760
            ),
        )
        // Unlike kind 0, the adapter itself is passed with code 1; its payload holds the kind 1
        // callback.
        holder.itemView.setOnClickListener(ItemClickListener(this, 1, it))
    }

    private fun bind2(holder: AvatarHolder, position: Int) {
        val it = getItem(position) as AvatarFrameSummary
        val frame = holder.avatarFrame
        // Every frame cell shows the same avatar from payload, with only the frame url varying per
        // item; payload is null until the caller sets it, and setting it does not rebind rows by
        // itself.
        ImageLoader.loadImageDefault(frame.avatarImageView, payload as String?)
        frame.setFrameUrl(it.img)
    }

    private fun bind3(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) as ListItem
        // For kind 3 payload is the dialog; a ClassCastException here means the adapter was built
        // with another constructor.
        val picker = payload as FriendPickerDialog
        if (item is HeaderItem) {
            (holder.itemView as TextView).setText(
                when (item.section.ordinal) {
                    0 -> 2131889020
                    1 -> 2131889019
                    2 -> 2131889021
                    3 -> 2131889018
                    else -> throw NoWhenBranchMatchedException()
                }
            )
            return
        }
        if (item is RecentsState) {
            // The recents strip is rebuilt from scratch on every bind: old children are removed
            // and one row is inflated per user.
            val b = TaggedHolderBinding.bind(holder.itemView)
            val inflater = LayoutInflater.from(b.scrollView.context)
            val container: ViewGroup = b.container
            container.removeAllViews()
            for (u in item.users) {
                val row = inflater.inflate(2131558857, container, false)
                val avatar = ViewBindings.findChildViewById(row, 2131364051) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(2131364051))
                val check = ViewBindings.findChildViewById(row, 2131364052) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(2131364052))
                val name = ViewBindings.findChildViewById(row, 2131364053) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + row.resources.getResourceName(2131364053))
                val rowLayout = row as LinearLayout
                picker.avatarLoader(avatar, u.headImage)
                name.text = FriendPickerDialog.displayName(u)
                // Only the user whose userId equals selectedId shows the check; with no match none
                // does.
                check.visibility = if (u.userId == item.selectedId) View.VISIBLE else View.GONE
                // Passes 0 here, where list rows below pass 1.
                rowLayout.setOnClickListener(SelectionClickListener(picker, u, 0))
                container.addView(rowLayout)
            }
            return
        }
        if (item is RowState) {
            val row = SettingsScreenBinding.bindAltLayout(holder.itemView)
            val user = item.user
            picker.avatarLoader(row.icon as ImageView, user.headImage)
            val name = FriendPickerDialog.displayName(user)
            val title = row.title as TextView
            title.text = name
            AgencyRowBinder.applyNameStyle(title, user.nameStyle, user.vipNameColor, -15656921, Long.MAX_VALUE)
            // isSelf rows are grayed: action and subtitle show, footer and overlay hide, alpha
            // drops to 0.55 and the row is not clickable.
            val gray = item.isSelf
            (row.action as TextView).visibility = if (gray) View.VISIBLE else View.GONE
            (row.subtitle as TextView).visibility = if (gray) View.VISIBLE else View.GONE
            (row.footer as LinearLayout).visibility = if (gray) View.GONE else View.VISIBLE
            (row.content as UserIdBadgeView).setIdFrom(null, user.displayId, user.userId, user.idStyle)
            // Badge options are built per bind with fixed arguments and passed with the user's
            // levels and rank.
            val options = Options(78, false, false, false, false)
            (row.container as UserBadgesRowView).bind(
                0,
                null,
                user.userLevel,
                user.receiverLevel,
                user.vipLevel,
                false,
                user.dailyTopRank,
                options,
            )
            val overlay = row.overlay as ImageView
            overlay.visibility = if (gray) View.GONE else View.VISIBLE
            // Selection sets the overlay background, overlay image (0 clears it), row background
            // and isSelected together, so every bind undoes a recycled row's earlier state.
            val selectedState = item.selected
            overlay.setBackgroundResource(
                if (selectedState) 2131231510
                else 2131231509
            )
            overlay.setImageResource(if (selectedState) 2131232398 else 0)
            val r = row.root as LinearLayout
            r.setBackgroundResource(if (selectedState) 2131231511 else 0)
            r.alpha = if (gray) 0.55f else 1f
            r.isSelected = selectedState
            // setOnClickListener makes a view clickable even when given null, so isClickable is
            // set afterwards to keep gray rows inert.
            r.setOnClickListener(if (gray) null else SelectionClickListener(picker, user, 1))
            r.isClickable = !gray
            return
        }
        // Dividers need no binding.
        if (item == ListItemDivider) return
        // Any other ListItem is rejected, matching the throw in getItemViewType.
        if (item !is EmptyItem) throw NoWhenBranchMatchedException()
        val b = ChipsBinding.bind(holder.itemView)
        val emptyKind = item.kind
        // The empty kind's ordinal picks icon, title and subtitle; ordinals 2 and 4 have their own
        // icons, while 0, 1 and 3 share one.
        val (icon, title, subtitle) = when (emptyKind.ordinal) {
            0 -> Triple(2131232405, 2131888998, 2131888997)
            1 -> Triple(2131232405, 2131889009, 2131889008)
            2 -> Triple(2131232403, 2131889007, 2131889006)
            3 -> Triple(2131232405, 2131889005, 2131889004)
            4 -> Triple(2131232406, 2131888996, 2131888995)
            else -> throw NoWhenBranchMatchedException()
        }
        b.icon.setImageResource(icon)
        b.status.setText(title)
        b.label.setText(subtitle)
        // Only ordinals 1, 3 and 4 get an action label; 0 means none, so ordinal 2 hides the
        // action view.
        val action = when (emptyKind.ordinal) {
            1, 3 -> 2131888988
            4 -> 2131889015
            else -> 0
        }
        val actionView = b.value
        actionView.visibility = if (action == 0) View.GONE else View.VISIBLE
        if (action != 0) actionView.setText(action)
        // The listener gets the empty kind, code 3 and the picker, and is attached even while the
        // view is hidden.
        actionView.setOnClickListener(LedgerActionListener(emptyKind, 3, picker))
    }

    private fun bind4(holder: RowViewHolder, position: Int) {
        val call = getItem(position) as CallHistoryItemDto
        val context = holder.itemView.context
        // A missing peer gives an empty nickname rather than null.
        holder.titleView.text = NicknameFormatter.decodeText(call.peer?.nick_name.orEmpty())
        holder.countView.text = HomeRoomCache2.formatMessageTime(context, call.created_at.toLong())
        // Only the exact string "outgoing" counts as outgoing; any other direction, null included,
        // takes the other icon.
        holder.checkIcon.setImageResource(if (call.direction == "outgoing") 2131232030 else 2131232029)

        // Connected needs both timestamps and an end after acceptance; accepted 100 and ended 100
        // is not connected.
        val connected = call.accepted_at != null && call.ended_at != null &&
            call.ended_at!! - call.accepted_at!! > 0
        // Connected and unconnected calls get different tint colors.
        holder.checkContainer.backgroundTintList = ColorStateList.valueOf(if (connected) -14503811 else -1750963)
        holder.subtitleView.text = if (connected) {
            // A duration of 3725 s splits into 1 h, 2 min, 5 s and shows as "1:02:05", while 125 s
            // shows as "2:05".
            val secs = (call.ended_at!! - call.accepted_at!!).coerceAtLeast(0)
            val head = context.getString(if (call.direction == "outgoing") 2131886330 else 2131886327)
            val hours = secs / 3600
            val minutes = secs % 3600 / 60
            val seconds = secs % 60
            head + " · " + if (hours > 0) {
                String.format("%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%d:%02d", minutes, seconds)
            }
        } else {
            val outgoing = call.direction == "outgoing"
            // Unconnected incoming calls use one text whatever the status; outgoing ones vary by
            // status, except missed, which shares the incoming text.
            val res = when (call.status) {
                "missed" -> 2131886328
                "cancelled" -> if (outgoing) 2131886325 else 2131886328
                "rejected" -> if (outgoing) 2131886326 else 2131886328
                else -> if (outgoing) 2131886329 else 2131886328
            }
            context.getString(res)
        }
        // A null or blank url after normalizing falls back to a placeholder resource.
        val avatar = AppUtils.normalizeHttpsUrl(call.peer?.avatar)
        if (!avatar.isNullOrBlank()) {
            ImageLoader.loadImageDefault(holder.icon, avatar)
        } else {
            ImageLoader.loadPlaceholder(holder.icon, 2131230944)
        }
        // A tap hands this adapter, code 24 and the call to LedgerActionListener.
        holder.itemView.setOnClickListener(LedgerActionListener(this, 24, call))
    }
}
