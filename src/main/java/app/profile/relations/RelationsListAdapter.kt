package app.profile.relations

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.badge3.Options
import app.buffer.AgeCalculator
import app.image.ImageLoader
import com.solvifen.app.R

/**
 * The relations page's list (PageFragment): user rows and, in the visitors list, day headers.
 * A tap on a user row goes to [onRowClick]; each bound user row is handed to [onBindRow] with its
 * position. A tap on a row's in-room badge hands the user's room to [userActions]
 * (RelationItemClickListener).
 */
class RelationsListAdapter(
    private val onRowClick: (Person) -> Unit,
    private val onBindRow: (Person, Int) -> Unit,
    private val userActions: (Any?, Any?, Any?, Any?) -> Any?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<RelEvent> = emptyList()
        private set

    fun submitItems(rows: List<RelEvent>) {
        val old = items
        items = rows
        DiffUtil.calculateDiff(ItemDiffCallback(old, rows)).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is DayHeader) TYPE_DAY else TYPE_USER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_DAY) {
            return RelationTitleViewHolder(inflater.inflate(R.layout.item_relation_day, parent, false))
        }
        return UserViewHolder(
            inflater.inflate(R.layout.item_relation_user, parent, false),
            { row, _ -> onRowClick(row as Person) },
            userActions,
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = items[position]) {
            is DayHeader -> (holder as RelationTitleViewHolder).titleView.text = row.label
            is Person -> bindUser(holder as UserViewHolder, row, position)
        }
    }

    private fun bindUser(holder: UserViewHolder, row: Person, position: Int) {
        val user = row.user
        ImageLoader.load(holder.avatarImage, user.headImage)
        holder.nameText.text = user.nickName
        holder.verifiedIcon.isVisible = user.isAdmin
        holder.premiumIcon.isVisible = user.vipLevel > 0
        holder.onlineIndicator.isVisible = user.showOnlineDot
        holder.statusDot.isVisible = user.isInLantaRen
        holder.actionView.isVisible = user.isInLantaRen
        holder.actionView.setOnClickListener(RelationItemClickListener(true, holder, user))
        holder.userIdBadge.setId(user.specialIdCode ?: user.displayId, user.idStyle)
        val age = AgeCalculator.calculateAge(user.birthday).takeIf { it >= 0 }
        holder.badgesRow.bind(
            user.sex, age, user.userLevel, user.receiverLevel, user.vipLevel, user.isAdmin, user.dailyTopRank, BADGE_OPTIONS
        )
        // The visit time shows in the visitors list only; a new visit is drawn in the highlight
        // colour and a recycled row gets the default back.
        holder.subtitleText.isVisible = row.visitTime != null
        holder.subtitleText.text = row.visitTime
        holder.subtitleText.setTextColor(if (user.isNewVisit) holder.highlightColor else holder.defaultTextColor)
        // The divider separates two user rows; before a day header or at the end it is hidden
        // (ItemDiffCallback rebinds a row when the row after it changes kind).
        holder.divider.isVisible = items.getOrNull(position + 1) is Person
        holder.itemView.setOnClickListener { holder.onItemClick(row, holder.avatarImage.drawable) }
        onBindRow(row, position)
    }

    private companion object {
        const val TYPE_USER = 0
        const val TYPE_DAY = 1
        val BADGE_OPTIONS = Options(223, false, false, false, false)
    }
}
