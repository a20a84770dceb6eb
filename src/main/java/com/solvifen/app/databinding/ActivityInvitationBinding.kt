/*
 * Inflates the invitation layout and gathers its views into one object. It wraps the refresh
 * indicator and both earnings cards in the nested holders, and the level badge in HeaderBinding.
 * Most views are found from the root, but each earnings card's children are found inside that
 * card, so inflate looks the cards up before calling the constructor. The object keeps only view
 * references, all set once in inflate.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.HeaderBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * Views of res/layout/activity_invitation.xml (InvitationActivity): the invite card and its
 * actions, the reward rules, the inviter, the earnings cards and cap warning, the two tabs, the
 * invited list with its empty state and load-more row, and the copied-hint toast.
 */
class ActivityInvitationBinding(
    val root: FrameLayout,
    val pullRefreshLayout: PullRefreshLayout,
    val topFrame: View,
    val liveBadge: IndicatorBadge,
    val scrollView: NestedScrollView,
    val frameContainer: View,
    val overlayFrame: View,
    val avatarImage: ImageView,
    val badgeImage: ImageView,
    val secondaryLayout: View,
    val nameText: TextView,
    val extraLayout: View,
    val titleText: TextView,
    val statsLayout: View,
    val iconImage: ImageView,
    val actionRow: View,
    val frameBadge: LabelBadge,
    val userBadge: LabelBadge,
    val listLayout: View,
    val recyclerView: RecyclerView,
    val bodyLayout: View,
    val dividerView: ImageView,
    val emptyTitle: TextView,
    val emptyMessage: TextView,
    val countText: TextView,
    val subtitleText: TextView,
    val headerLayout: View,
    val infoLayout: View,
    val firstBonusText: TextView,
    val rechargeRewardText: TextView,
    val inviteCodeText: TextView,
    val contentLayout: View,
    val inviteLinkText: TextView,
    val actionLayout: View,
    val levelBadge: HeaderBinding,
    val inviterText: TextView,
    val separatorView: TextView,
    val capWarningLayout: View,
    val captionText: TextView,
    val footerDivider: ProgressBar,
    val hintText: TextView,
    val inviteeCountText: TextView,
    val bottomLayout: View,
) {
    /** An earnings card: its title, the amount ([quaternary]) and the line under it ([secondary]). */
    class LabelBadge(val root: View, val labelText: TextView, val quaternary: TextView, val secondary: TextView)

    /** The refresh indicator above the card. */
    class IndicatorBadge(val root: View, val indicatorView: View)

    companion object {
        /**
         * Static for Java callers, so no Companion reference is needed.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityInvitationBinding {
            // The root must be a FrameLayout. It is returned unattached for the caller to set as
            // content.
            val root = inflater.inflate(R.layout.activity_invitation, null, false) as FrameLayout
            // The two cards are fetched first, typed as plain View, so that their children can be
            // searched within each card below. If either id is missing, the findViewById calls on
            // it fail.
            val frameBadge = root.findViewById<View>(R.id.frameBadge)
            // userBadge uses the same child ids as frameBadge. Searched from root, labelText,
            // quaternary and secondary would resolve to the card that comes first in the tree for
            // both holders. Each LabelBadge therefore searches only its own card.
            val userBadge = root.findViewById<View>(R.id.userBadge)
            // Arguments follow the constructor order. Unlike the card children, IndicatorBadge's
            // indicatorView is searched from root. footerDivider must be a ProgressBar and
            // dividerView an ImageView in the XML, since the inferred casts use the parameter
            // types. Many parameters are plain View or TextView, so a swap among them would
            // compile and bind the wrong view.
            return ActivityInvitationBinding(
                root,
                root.findViewById(R.id.pullRefreshLayout),
                root.findViewById(R.id.topFrame),
                IndicatorBadge(root.findViewById(R.id.liveBadge), root.findViewById(R.id.indicatorView)),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.frameContainer),
                root.findViewById(R.id.overlayFrame),
                root.findViewById(R.id.avatarImage),
                root.findViewById(R.id.badgeImage),
                root.findViewById(R.id.secondaryLayout),
                root.findViewById(R.id.nameText),
                root.findViewById(R.id.extraLayout),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.statsLayout),
                root.findViewById(R.id.iconImage),
                root.findViewById(R.id.actionRow),
                LabelBadge(frameBadge, frameBadge.findViewById(R.id.labelText), frameBadge.findViewById(R.id.quaternary), frameBadge.findViewById(R.id.secondary)),
                LabelBadge(userBadge, userBadge.findViewById(R.id.labelText), userBadge.findViewById(R.id.quaternary), userBadge.findViewById(R.id.secondary)),
                root.findViewById(R.id.listLayout),
                root.findViewById(R.id.recyclerView),
                root.findViewById(R.id.bodyLayout),
                root.findViewById(R.id.dividerView),
                root.findViewById(R.id.emptyTitle),
                root.findViewById(R.id.emptyMessage),
                root.findViewById(R.id.countText),
                root.findViewById(R.id.subtitleText),
                root.findViewById(R.id.headerLayout),
                root.findViewById(R.id.infoLayout),
                root.findViewById(R.id.firstBonusText),
                root.findViewById(R.id.rechargeRewardText),
                root.findViewById(R.id.inviteCodeText),
                root.findViewById(R.id.contentLayout),
                root.findViewById(R.id.inviteLinkText),
                root.findViewById(R.id.actionLayout),
                HeaderBinding.bind(root.findViewById(R.id.levelBadge)),
                root.findViewById(R.id.inviterText),
                root.findViewById(R.id.separatorView),
                root.findViewById(R.id.capWarningLayout),
                root.findViewById(R.id.captionText),
                root.findViewById(R.id.footerDivider),
                root.findViewById(R.id.hintText),
                root.findViewById(R.id.inviteeCountText),
                root.findViewById(R.id.bottomLayout),
            )
        }
    }
}
