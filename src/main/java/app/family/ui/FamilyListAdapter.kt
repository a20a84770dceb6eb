/*
 * Backs two kinds of family list with one ListAdapter whose mode is fixed by the private viewType:
 * 0 shows the family ranking, and any other value shows candidates for ownership transfer.
 * onCreateViewHolder inflates and checks the row layout for the mode. onBindViewHolder fills that
 * row from the item at the position and attaches a click listener built from the holder's parent
 * and the item. The mutable selectedUserId means different things per mode. In ranking mode it is
 * a rank number offset. In candidate mode it is the highlighted candidate's user id, which
 * setSelectedUserId changes while redrawing only the affected rows.
 */
package app.family.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.audience.AudienceDiffCallback
import androidx.viewbinding.ViewBindings
import app.callbacks2.LambdaDispatcher
import app.chat2.DispatchClickListener
import app.image.ImageLoader
import androidx.recyclerview.widget.ListAdapter
import app.text.NicknameFormatter
import app.util3.AppUtils
import app.util5.PathParser
import android.view.LayoutInflater
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FamilyTransferCandidateDto
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.google.android.material.card.MaterialCardView
import files.WithdrawSelectionBinding
import support.SqlCipherLoader
import java.util.Locale

/**
 * The primary constructor lets callers pick the mode, diff callback and initial selectedUserId
 * directly; the secondary constructors fix these per mode.
 */
class FamilyListAdapter internal constructor(
    private val viewType: Int,
    val onItemClick: (Any?) -> Any?,
    diffCallback: AudienceDiffCallback<Any>,
    @set:JvmName("setSelectedUserIdValue") var selectedUserId: Int
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Ranking mode starts with an offset of 3, so the first row shows rank 4.
     */
    constructor(g: FamilyActionHandler) : this(0, g, rankDiffCallback, 3)
    /**
     * Candidate mode starts at 0, which findPositionByUserId treats as no selection.
     */
    constructor(g: LambdaDispatcher) : this(1, g, candidateDiffCallback, 0)

    companion object {
        // Each mode gets its own diff callback instance, built with a different code and shared by
        // every adapter of that mode.
        private val rankDiffCallback = AudienceDiffCallback<Any>(16)
        private val candidateDiffCallback = AudienceDiffCallback<Any>(19)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                // The holder and the item are cast without checks, so in this mode the list must
                // hold only rank models.
                val c0 = holder as BooleanProvider
                val item = getItem(position) as FamilyRankModel
                // Rank numbers continue after the entries counted by selectedUserId.
                val text = String.format(Locale.US, "%d", position + 1 + selectedUserId)
                val nameText = NicknameFormatter.decodeText(item.name)
                // A name that decodes to blank text falls back to a label built from the family
                // id.
                val avatarText = if (nameText.isBlank()) "Family #${item.familyId}" else nameText
                val f1 = c0.binding
                // The level is clamped to 1..5 before formatting, so 0 shows as 1 and 7 shows as
                // 5.
                val levelText = (f1.root as ConstraintLayout).context.getString(
                    R.string.fa_family_lv,
                    item.level.coerceIn(1, 5)
                )
                val score = PathParser.formatCompactCount(item.score)
                // Forcing the US locale and left-to-right direction keeps rank and score digits in
                // order inside right-to-left layouts.
                f1.rankText.setTextLocale(Locale.US)
                f1.rankText.setTextDirection(View.TEXT_DIRECTION_LTR)
                f1.rankText.setText(text)
                f1.familyNameText.setText(avatarText)
                f1.levelText.setText(levelText)
                f1.scoreText.setTextLocale(Locale.US)
                f1.scoreText.setTextDirection(View.TEXT_DIRECTION_LTR)
                f1.scoreText.setText(score)
                ImageLoader.load(f1.familyLogo, item.logo, 2131230981)
                (f1.root as ConstraintLayout).setOnClickListener(DispatchClickListener(c0.parent, 17, item))
                return
            }
            else -> {
                val holder1 = holder as FamilyItemViewHolder
                val dto = getItem(position) as FamilyTransferCandidateDto
                // Selection is decided only at bind time by comparing ids, so a changed
                // selectedUserId shows only after the row is rebound.
                val isSelected = dto.user_id == selectedUserId
                // Trimming first makes whitespace-only names show a dash as well.
                val nameText = NicknameFormatter.decodeText(dto.nick_name).trim()
                val f1 = holder1.binding
                (f1.nameText as TextView).setText(if (nameText.isBlank()) "-" else nameText)
                (f1.idBadge as UserIdBadgeView).setIdFrom(
                    null,
                    dto.display_id,
                    dto.user_id,
                    null
                )
                val scoreText = PathParser.formatCompactCount(dto.weekly_points)
                (f1.pointsText as TextView).setText(scoreText)
                (f1.adminIcon as ImageView).setVisibility(if (dto.is_admin) View.VISIBLE else View.GONE)
                // A missing head image becomes an empty string before it is trimmed and
                // normalised.
                val avatar = AppUtils.normalizeHttpsUrl((dto.head_image ?: "").trim())
                ImageLoader.load(f1.avatar as ImageView, avatar, 2131230981)
                (f1.selectionIcon as ImageView).setImageResource(if (isSelected) 2131232061 else 2131232062)
                (f1.selectionIcon as ImageView).setAlpha(if (isSelected) 1f else 0.45f)
                (f1.root as LinearLayout).setSelected(isSelected)
                (f1.root as LinearLayout).setOnClickListener(DispatchClickListener(holder1.parent, 21, dto))
                return
            }
        }
    }

    /**
     * Returns at once when the id is unchanged. Otherwise the old row is looked up before the
     * field changes and the new row after, and each found row is redrawn once. Example: moving
     * from user 12 at index 2 to user 40 at index 5 refreshes rows 2 and 5; an id not in the list
     * is skipped.
     */
    fun setSelectedUserId(f1: Int) {
        val f2 = selectedUserId
        if (f2 == f1) return
        val oldIndex = findPositionByUserId(f2)
        selectedUserId = f1
        val newIndex = findPositionByUserId(f1)
        if (oldIndex >= 0) notifyItemChanged(oldIndex)
        if (newIndex >= 0 && newIndex != oldIndex) notifyItemChanged(newIndex)
    }

    /**
     * Ids of zero or below count as no selection and return -1 without scanning. Otherwise the
     * first matching index is returned, or -1 if there is none. Every item is cast to the
     * candidate DTO, so this assumes candidate mode.
     */
    fun findPositionByUserId(i: Int): Int {
        if (i <= 0) return -1
        return currentList.indexOfFirst { user ->
            (user as FamilyTransferCandidateDto).user_id == i
        }
    }

    /**
     * The layout is chosen from the adapter's mode, not from the view type argument, so all rows
     * in one adapter share one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(2131558751, parent, false)
                // Each required child is looked up by id, and a missing one throws a
                // NullPointerException naming that resource.
                val i1 = ViewBindings.findChildViewById<View>(view, 2131362443) as MaterialCardView?
                if (i1 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131362443)))
                val i2: View? = ViewBindings.findChildViewById<View>(view, 2131362653)
                if (i2 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131362653)))
                val i3 = ViewBindings.findChildViewById<View>(view, 2131363241) as ImageView?
                if (i3 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131363241)))
                val i4 = ViewBindings.findChildViewById<View>(view, 2131365257) as TextView?
                if (i4 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131365257)))
                val i5 = ViewBindings.findChildViewById<View>(view, 2131365271) as TextView?
                if (i5 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131365271)))
                val i6 = ViewBindings.findChildViewById<View>(view, 2131365339) as TextView?
                if (i6 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131365339)))
                val i9 = ViewBindings.findChildViewById<View>(view, 2131365393) as TextView?
                if (i9 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131365393)))
                return BooleanProvider(this, SqlCipherLoader(view as ConstraintLayout, i2, i3, i4, i5, i6, i9, 6))
            }
            else -> {
                // Candidate rows have a LinearLayout root, which matches the LinearLayout casts in
                // onBindViewHolder.
                val view = LayoutInflater.from(parent.context).inflate(2131558886, parent, false)
                val i1 = ViewBindings.findChildViewById<View>(view, 2131363158) as ImageView?
                if (i1 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131363158)))
                val i2 = ViewBindings.findChildViewById<View>(view, 2131363300) as ImageView?
                if (i2 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131363300)))
                val i3 = ViewBindings.findChildViewById<View>(view, 2131363323) as ImageView?
                if (i3 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131363323)))
                val i4 = ViewBindings.findChildViewById<View>(view, 2131365271) as TextView?
                if (i4 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131365271)))
                val i5 = ViewBindings.findChildViewById<View>(view, 2131365316) as TextView?
                if (i5 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131365316)))
                val i6 = ViewBindings.findChildViewById<View>(view, 2131365578) as UserIdBadgeView?
                if (i6 == null) throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(2131365578)))
                return FamilyItemViewHolder(this, WithdrawSelectionBinding(view as LinearLayout, i1, i2, i3, i4, i5, i6, 10))
            }
        }
    }
}
