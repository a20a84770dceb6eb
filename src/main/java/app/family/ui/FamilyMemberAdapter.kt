/*
 * Family members are shown in a RecyclerView, one row per FamilyMemberModel, with avatar,
 * nickname, badge row, an optional weekly points figure and a leader or admin marker. Each row is
 * inflated from one fixed layout, and a WithdrawSelectionBinding is built for it by hand. Every
 * holder keeps a reference to the adapter, so binding can read the shared showAmount flag. Diffing
 * is delegated to AudienceDiffCallback, and row clicks go to a DispatchClickListener that receives
 * the adapter and the bound item.
 */
package app.family.ui

import com.solvifen.app.R
import androidx.viewbinding.ViewBindings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import app.audience.AudienceDiffCallback
import app.buffer.AgeCalculator
import app.callbacks2.LambdaDispatcher
import app.chat2.DispatchClickListener
import app.util3.AppUtils
import app.util4.ImageLoader
import app.util5.PathParser
import app.badge3.Options
import com.solvifen.app.feature.user.UserBadgesRowView
import files.WithdrawSelectionBinding
import app.text.NicknameFormatter
import android.widget.LinearLayout
import text.TextPatterns

class FamilyMemberAdapter(
    val clickHandler: LambdaDispatcher
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * Read only when a row is bound, so rows already on screen keep their old state until they are
     * bound again.
     */
    var showAmount: Boolean = false

    companion object {
        /**
         * The callback is kept in the companion because the ListAdapter superclass constructor
         * needs it before any instance member exists, and all adapter instances share it.
         */
        val diffCallback = AudienceDiffCallback<Any>(15)
    }

    /**
     * The holder carries the adapter with the binding so onBindViewHolder can reach showAmount
     * through the holder alone.
     */
    class FamilyParentViewHolder(
        val parent: FamilyMemberAdapter,
        val binding: WithdrawSelectionBinding
    ) : RecyclerView.ViewHolder(binding.root) {
    }

    /**
     * viewType is ignored, so every row uses the same layout, and the binding is built only once
     * all six child lookups succeed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558749, parent, false)
        // Each child view is looked up in turn; the first missing one is reported by its resource name.
        var missingId = 2131363158
        val avatar = ViewBindings.findChildViewById(view, 2131363158) as ImageView?
        if (avatar != null) {
            missingId = 2131363301
            val badgeIcon = ViewBindings.findChildViewById(view, 2131363301) as ImageView?
            if (badgeIcon != null) {
                missingId = 2131364124
                val badgeContainer = ViewBindings.findChildViewById(view, 2131364124) as FrameLayout?
                if (badgeContainer != null) {
                    missingId = 2131365271
                    val nickname = ViewBindings.findChildViewById(view, 2131365271) as TextView?
                    if (nickname != null) {
                        missingId = 2131365441
                        val amount = ViewBindings.findChildViewById(view, 2131365441) as TextView?
                        if (amount != null) {
                            missingId = 2131365575
                            val badges = ViewBindings.findChildViewById(view, 2131365575) as UserBadgesRowView?
                            if (badges != null) {
                                // The root is cast to LinearLayout, so a layout with any other
                                // root type fails here with ClassCastException.
                                val binding = WithdrawSelectionBinding(
                                    view as LinearLayout, avatar, badgeIcon, badgeContainer, nickname, amount, badges,
                                    6
                                )
                                return FamilyParentViewHolder(this, binding)
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. If the nickname lookup fails, for example,
        // missingId still holds the nickname's ID, because it was set just before that lookup.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both casts assume the holder came from onCreateViewHolder and every list item is a
        // FamilyMemberModel; anything else throws ClassCastException.
        val parentHolder = holder as FamilyParentViewHolder
        val item = getItem(position) as FamilyMemberModel

        val nickname = NicknameFormatter.decodeText(item.nickName)
        // An age of zero or less becomes null, so the badge row gets no age instead of 0.
        val age = AgeCalculator.calculateAge(item.birthday).takeIf { it > 0 }
        // A blank decoded nickname is shown as a dash.
        parentHolder.binding.nickname.text = if (TextPatterns.isBlank(nickname)) "-" else nickname
        parentHolder.binding.badges.bind(
            sex = item.sex,
            age = age,
            userLevel = item.userLevel,
            receiverLevel = item.receiverLevel,
            vipLevel = item.nobleLevel,
            isAdmin = item.isAppAdmin,
            dailyTopRank = item.dailyTopRank,
            options = Options(223, false, false, false, false)
        )
        // When hidden, the amount view is set to GONE and its text cleared, so a recycled row that
        // showed points keeps neither the figure nor its space.
        if (parentHolder.parent.showAmount) {
            parentHolder.binding.amount.visibility = View.VISIBLE
            parentHolder.binding.amount.text = PathParser.formatCompactCount(item.weeklyPoints)
        } else {
            parentHolder.binding.amount.visibility = View.GONE
            parentHolder.binding.amount.text = null
        }

        ImageLoader.loadImage(
            parentHolder.binding.avatar,
            AppUtils.normalizeHttpsUrl(item.headImage.orEmpty().trim()),
            R.drawable.chat_avatar_placeholder
        )
        val badgeIcon = parentHolder.binding.badgeIcon
        val badgeContainer = parentHolder.binding.badgeContainer
        // Leader wins over admin when both flags are set. When neither is set, the container is
        // hidden and the icon is left as it was.
        if (item.isLeader) {
            badgeContainer.visibility = View.VISIBLE
            badgeIcon.setImageResource(R.drawable.family_badge_leader)
        } else if (item.isAdmin) {
            badgeContainer.visibility = View.VISIBLE
            badgeIcon.setImageResource(R.drawable.family_badge_admin)
        } else {
            badgeContainer.visibility = View.GONE
        }

        // A new listener is attached on every bind, so a click carries the item now in this row,
        // not one from an earlier bind.
        parentHolder.binding.root.setOnClickListener(
            DispatchClickListener(parentHolder.parent, 16, item)
        )
    }

}
