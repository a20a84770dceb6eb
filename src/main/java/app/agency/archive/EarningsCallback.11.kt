package app.agency.archive

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.invitation.InvitationFormat
import app.invitation.InviteTab
import app.invitation.InvitationActivityAction
import app.invitation.InvitationActivityRunnable
import app.invitation.InvitationUiState
import app.realtime.SupportConversationState
import app.realtime.SupportMessageState
import app.realtime.SupportState
import app.support.chat.MessageListUpdater
import app.support.chat.MessageSender2
import app.support.mapping.toMessageModel
import app.settings.ui.DispatchLambda
import app.text.NicknameFormatter
import app.ui.avatar.bindAvatarPlaceholder
import app.ui.binding.HeaderBinding
import app.ui.binding.ProfileBinding
import app.screen.ScreenTracker
import com.solvifen.app.R
import com.solvifen.app.feature.invitation.ui.InvitationActivity
import com.solvifen.app.feature.support.SupportChatActivity

// This part of EarningsCallback renders the invitation screen and the support chat
// screen from their UI state: it fills the texts, selection, visibility and lists.
class EarningsCallback(
    val activity: Any,
) {

    /**
     * Renders the invitation summary, the reward cards and the selected list.
     */
    private suspend fun renderInvitation(state: InvitationUiState) {
        val activity = this.activity as InvitationActivity
        val summary = state.summary
        val rules = summary?.rules

        activity.binding.firstBonusText.text = rules?.let { 
            InvitationFormat.formatInteger(it.first_recharge_bonus_diamonds) 
        } ?: activity.getString(R.string.label_placeholder)

        activity.binding.rechargeRewardText.text = rules?.let { 
            activity.getString(R.string.invitation_monthly_reward_summary, InvitationFormat.formatDecimal(it.recharge_reward_percent)) 
        } ?: activity.getString(R.string.label_placeholder)

        // The loading pulse shows only before any summary exists. A refresh that keeps an old
        // summary does not show it.
        val isLoading = summary == null && state.summaryLoading

        activity.binding.headerLayout.isVisible = isLoading
        
        // The pulse animation is created only once. Later loading renders reuse it instead of
        // stacking animators.
        if (isLoading && activity.animator == null) {
            activity.animator = ObjectAnimator.ofFloat(activity.binding.headerLayout, View.ALPHA, 1.0f, 0.55f).apply {
                duration = 900L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        } else if (!isLoading) {
            // When loading ends, the animator is cancelled and alpha is reset to 1. Otherwise the
            // header could stay partly faded.
            activity.animator?.let {
                it.cancel()
                activity.animator = null
                activity.binding.headerLayout.alpha = 1.0f
            }
        }
        activity.binding.infoLayout.isVisible = summary != null
        activity.binding.badgeImage.isVisible = summary?.rules != null

        // Without a summary, actions stay disabled. A failed load shows the empty state with a
        // retry action. The early return keeps the code below from reading a null summary.
        if (summary == null) {
            activity.setActionsEnabled(false)
            if (!isLoading && state.summaryFailed) {
                activity.showEmptyState(
                    R.drawable.widget_no_result,
                    R.string.invitation_summary_load_failed,
                    R.string.agency_earnings_load_failed_detail,
                    InvitationActivityAction(activity, 1),
                )
            } else {
                activity.binding.bodyLayout.isGone = true
            }
            return
        }

        // Only a positive code counts. Null, zero or negative leaves the code null, shows the
        // placeholder and disables actions.
        val code = summary.user_invite_code?.takeIf { it > 0 }?.toString()
        activity.inviteCode = code
        // A blank or missing link falls back to one built from the code. With no code either, the
        // link is null and its row is hidden.
        activity.inviteLink = summary.invite_link?.takeUnless { it.isNullOrBlank() } ?: code?.let { "https://link.streaming.example/invite/" + it }
        
        activity.binding.inviteCodeText.text = code ?: activity.getString(R.string.label_placeholder)
        activity.binding.secondaryLayout.isEnabled = code != null
        activity.binding.secondaryLayout.alpha = if (code != null) 1.0f else 0.45f
        activity.binding.contentLayout.isVisible = activity.inviteLink != null
        activity.binding.inviteLinkText.text = activity.inviteLink?.removePrefix("https://")
        activity.setActionsEnabled(code != null)

        // An inviter with id 0 or less is treated as absent.
        val inviter = summary.inviter?.takeIf { it.inviter_id > 0 }
        activity.binding.actionLayout.isVisible = inviter != null
        if (inviter != null) {
            val rawName = inviter.inviter_nick_name?.trim()
            var finalName = NicknameFormatter.decodeText(rawName.orEmpty())
            // If the decoded name is empty, the numeric id is shown instead.
            if (finalName.isEmpty()) {
                finalName = inviter.inviter_id.toString()
            }
            bindAvatarPlaceholder(12f, inviter.inviter_id, activity.binding.levelBadge as ProfileBinding, finalName, inviter.inviter_head_image)
            // The name is HTML-escaped before it goes into the HTML format string. Markup in a
            // nickname then shows as plain text.
            activity.binding.inviterText.text = Html.fromHtml(
                activity.getString(R.string.invitation_invited_by_format, TextUtils.htmlEncode(InvitationFormat.wrapForText(finalName))),
                0
            )
        }

        (activity.binding.separatorView as TextView).text = InvitationFormat.formatInteger(summary.total_earnings.toLong())
        // Example: today 120 and yesterday 100 gives +20. A positive difference gets the warning
        // colour and a negative one the success colour.
        val dayDiff = summary.today_earnings.toLong() - summary.yesterday_earnings.toLong()
        
        ((activity.binding.frameBadge as HeaderBinding).quaternary as TextView).text = InvitationFormat.formatInteger(summary.today_earnings.toLong())
        ((activity.binding.frameBadge as HeaderBinding).secondary as TextView).text = activity.getString(R.string.profile_my_card_value_format, InvitationFormat.wrapForText(InvitationFormat.formatSigned(dayDiff)))
        ((activity.binding.frameBadge as HeaderBinding).secondary as TextView).setTextColor(
            activity.getColor(
                when {
                    dayDiff > 0 -> R.color.status_warning
                    dayDiff < 0 -> R.color.status_success
                    else -> R.color.text_primary
                }
            )
        )
        
        ((activity.binding.userBadge as HeaderBinding).quaternary as TextView).text = InvitationFormat.formatInteger(summary.this_month_earnings.toLong())
        ((activity.binding.userBadge as HeaderBinding).secondary as TextView).text = activity.getString(R.string.invitation_month_reference_format, InvitationFormat.wrapForText(InvitationFormat.formatInteger(summary.last_month_earnings.toLong())))
        ((activity.binding.userBadge as HeaderBinding).secondary as TextView).setTextColor(activity.getColor(R.color.text_primary))

        val capUsed = summary.monthly_cap_used_diamonds
        val capTotal = summary.monthly_cap_diamonds
        // The warning appears once half of the monthly cap is used, e.g. cap 1000 and used 500
        // gives 500 * 2 = 1000 >= 1000. A cap of 0 never shows it.
        val showCapWarning = capTotal > 0 && capUsed * 2 >= capTotal
        activity.binding.capWarningLayout.isVisible = showCapWarning
        
        if (showCapWarning) {
            // Usage past the cap is shown as the cap itself, so the text never reads more than the
            // total.
            val usedFormatted = InvitationFormat.formatInteger(if (capUsed > capTotal) capTotal else capUsed)
            activity.binding.captionText.text = activity.getString(R.string.invitation_cap_warning_format, InvitationFormat.wrapForText(usedFormatted), InvitationFormat.wrapForText(InvitationFormat.formatInteger(capTotal)))
            // Progress is on a 0..1000 scale, e.g. used 750 of 1000 gives 750. Usage is clamped
            // first, so overuse stays at 1000.
            val progress = if (capTotal > 0) {
                (capUsed.coerceIn(0L, capTotal) * 1000 / capTotal).toInt()
            } else {
                0
            }
            (activity.binding.footerDivider as ProgressBar).setProgress(progress, true)
        }

        val isFriendsTab = state.tab == InviteTab.FRIENDS
        activity.binding.extraLayout.isSelected = isFriendsTab
        activity.binding.hintText.isSelected = isFriendsTab
        activity.binding.inviteeCountText.isSelected = isFriendsTab
        activity.binding.titleText.isSelected = !isFriendsTab
        // Style 1 is bold and 0 is normal, so the selected tab's label is bold.
        activity.binding.hintText.setTypeface(null, if (isFriendsTab) 1 else 0)
        activity.binding.titleText.setTypeface(null, if (isFriendsTab) 0 else 1)
        
        activity.binding.inviteeCountText.text = InvitationFormat.formatInteger(summary.invitee_count)

        // The adapter is swapped only when the tab changes. Reassigning it on every render would
        // reset the list and its scroll position.
        if (activity.pendingState != state.tab) {
            val currentAdapter = if (isFriendsTab) activity.adapter else activity.mainAdapter
            activity.binding.recyclerView.adapter = currentAdapter
            activity.pendingState = state.tab
        }

        // Both lists get their items on every render, so the hidden tab's list is already current
        // when the user switches.
        activity.adapter.submitItems(state.friends.items)
        activity.mainAdapter.submitItems(state.earnings.items)
        
        val currentList = if (isFriendsTab) state.friends else state.earnings
        val isEmpty = currentList.items.isEmpty()
        val hasMore = currentList.hasMore
        val isFailed = currentList.failed
        
        if (!isEmpty) {
            activity.binding.listLayout.isVisible = true
            activity.binding.bodyLayout.isGone = true
            activity.binding.bottomLayout.isVisible = hasMore && !isFailed
        } else {
            if (isFailed) {
                activity.showEmptyState(
                    R.drawable.widget_no_result,
                    R.string.invitation_summary_load_failed,
                    R.string.agency_earnings_load_failed_detail,
                    InvitationActivityAction(activity, 2),
                )
            } else {
                val isLoaded = currentList.loaded
                if (isLoaded && isFriendsTab) {
                    activity.showEmptyState(
                        R.drawable.ic_widget_no_relative,
                        R.string.friends_list_empty,
                        R.string.support_chat_empty_detail,
                        null,
                    )
                } else if (isLoaded && !isFriendsTab) {
                    activity.showEmptyState(
                        R.drawable.ic_widget_no_bill,
                        R.string.invitation_no_reward_history,
                        R.string.invitation_no_reward_history_detail,
                        null,
                    )
                } else {
                    // An empty list that has not loaded yet stays visible with its bottom
                    // indicator, not the empty state.
                    activity.binding.listLayout.isVisible = true
                    activity.binding.bodyLayout.isGone = true
                    activity.binding.bottomLayout.isVisible = true
                }
            }
        }
        
        // The next page is requested only when more remain, none is in flight and the last attempt
        // did not fail. Posting defers it until the current UI work finishes.
        if (hasMore && !currentList.loading && !isFailed) {
            activity.binding.scrollView.post(InvitationActivityRunnable(activity, 2))
        }
    }

    /**
     * Applies an incoming support chat update to the message list.
     */
    private suspend fun renderSupportChat(state: SupportState) {
        val activity = this.activity as SupportChatActivity
        when (state) {
            is SupportMessageState -> {
                // Messages that do not map to a model are dropped.
                state.message.toMessageModel()?.let { newMessage ->
                    activity.applyUpdate(false, MessageListUpdater(newMessage, 0))
                    // Only messages not sent by the user trigger tracking and a poll.
                    if (newMessage.sender != MessageSender2.USER) {
                        if (!"support_chat".isBlank()) {
                            val tracker = ScreenTracker(activity)
                            tracker.track(0, "support_chat")
                            tracker.track(-1544989240, "support_chat")
                        }
                        activity.pollMessages()
                    }
                }
            }
            is SupportConversationState -> {
                activity.applyUpdate(false, DispatchLambda(state, 16))
            }
        }
    }
}
