package app.agency.archive

import app.agency.AchievedTargetUi
import app.agency.ActivityStyler
import app.agency.BrokerMemberUi
import app.agency.InviteStyle
import app.agency.MessageType
import app.agency.PortalColor
import app.agency.ScreenState
import app.agency.bindKpi
import app.agency.formatCents
import app.agency.genCollectible
import app.agency.kmb
import app.agency.showEmpty
import app.agency.wrapInIsolate
import app.broker.agency.EmptyReason
import app.text.boldValueLabel
import app.text.stripEmoji
import app.ui.avatar.bindAvatarPlaceholder
import app.ui.binding.AvatarRowBinding
import app.ui.binding.MultiLayoutRowBinding
import app.ui.state.PageLoadBinder
import app.ui.state.bindOptionalText
import app.util.formatMonthYear
import com.solvifen.app.R
import com.solvifen.app.core.network.model.DordeMexMembersSort
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity
import android.util.TypedValue
import android.view.View

class EarningsCallback(val activity: Any) {

/**
 * The cast throws ClassCastException unless activity is a DordeMexBrokerMembersActivity, so this
 * renderer only fits that screen.
 */
private suspend fun renderMembers(state: ScreenState): Unit = with(activity as DordeMexBrokerMembersActivity) {
        // The refresh indicator is hidden only once loading has finished, so it stays up while a
        // refresh is still running.
        if (!state.loading) refreshHandle?.scheduleHide()

        val skel = binding.skeletonMemberList.root
        val main = binding.layoutCurrentMembershipCard
        val error = binding.tableMembershipPrograms
        PageLoadBinder.bindLoadingState(
            screenState = state,
            skeletonView = skel,
            mainContent = main,
            errorView    = error,
            errorRetry   = viewModel::refresh,
        )

        if (state.hasRecoverableError()) {
            // Load failure: the dialog's action closes the Activity.
            ActivityStyler.showActionDialog(
                activity       = this,
                type           = MessageType.INFO,
                title          = getString(R.string.my_agency_load_failed_title),
                message        = getString(R.string.my_agency_load_failed_message),
                onPrimaryClick = { finish() },
            )
            // Returning here leaves the old content and banner untouched while the dialog is up.
            return
        }

        val data = state.content
        if (data != null) {
            val query = data.query

            // While a new query loads on top of the old content, the list is dimmed.
            val loadingOnTop = state.loading && query != viewModel.query.value

            val mapped = query.id
            // A non-empty search term with no rows is a "no match" case. Any non-digit makes it a
            // name search, so "12a" gives NO_NAME and "1234" gives NO_ID. An empty term with no
            // rows means the agency has no members.
            val emptyReason = when {
                data.rows.isNotEmpty() -> EmptyReason.NONE
                mapped.isNotEmpty()    -> if (mapped.any { !it.isDigit() })
                    EmptyReason.NO_NAME
                else
                    EmptyReason.NO_ID
                else                   -> EmptyReason.NO_MEMBERS
            }

            // Summary card is hidden only when the agency has no members at all.
            binding.summaryCard.content.visibility = if (emptyReason != EmptyReason.NO_MEMBERS) View.VISIBLE else View.GONE
            binding.listContainer.visibility = if (emptyReason == EmptyReason.NONE) View.VISIBLE else View.GONE

            binding.bottomLayout.visibility  = if (data.rows.isNotEmpty()) View.VISIBLE else View.GONE

            binding.skeletonView.visibility = if (data.loadingMore) View.VISIBLE else View.GONE
            binding.headerLayout.alpha = if (loadingOnTop) 0.5f else 1.0f

            // The "me at" wording is used when the current user is part of the shown result.
            val total = data.total
            val selfId = data.selfId
            // With a search term, this is true only when the user's own row was returned.
            // Unfiltered, any total above zero counts.
            val selfIn = selfId != null &&
                    if (query.id.isNotEmpty()) data.rows.any { it.userId == selfId } else total > 0
            binding.subtitleText.text = if (selfIn) {
                // The plural is picked from the exact total, while the number shown is abbreviated
                // by kmb().
                resources.getQuantityString(R.plurals.my_agency_me_at_of_max,
                    total, total.toLong().kmb().wrapInIsolate())
            } else {
                resources.getQuantityString(R.plurals.three_persons,
                    total, total.toLong().kmb().wrapInIsolate())
            }

            binding.titleText.text = getString(
                when (query.sort) {
                    DordeMexMembersSort.GOLD   -> R.string.my_agency_sort_gold
                    DordeMexMembersSort.HOURS  -> R.string.my_agency_sort_hours
                    DordeMexMembersSort.DAYS   -> R.string.my_agency_sort_days
                    DordeMexMembersSort.JOINED -> R.string.my_agency_sort_joined
                },
            )

            binding.recyclerSection.chipRow.visibility =
                if (emptyReason == EmptyReason.NONE) View.GONE else View.VISIBLE
            when (emptyReason) {
                EmptyReason.NONE -> Unit
                EmptyReason.NO_MEMBERS -> binding.recyclerSection.showEmpty(
                    iconRes       = R.drawable.ic_person_slash,
                    iconTint      = PortalColor.GREEN,
                    title         = getString(R.string.my_agency_empty_title),
                    message       = getString(R.string.my_agency_empty_subtitle),
                    actionLabel   = getString(R.string.my_agency_invite_button),
                    inviteStyle   = InviteStyle.BROKER,
                    actionIconRes = R.drawable.ic_share,
                    actionClick   = { openInviteSheet() },
                )
                EmptyReason.NO_ID, EmptyReason.NO_NAME -> {
                    binding.recyclerSection.showEmpty(
                        iconRes       = R.drawable.ic_users,
                        iconTint      = PortalColor.PURPLE,
                        title         = getString(
                            if (emptyReason == EmptyReason.NO_ID) R.string.my_agency_no_id_title
                            else R.string.my_agency_no_name_title,
                        ),
                        message       = getString(R.string.my_agency_no_match_subtitle),
                    )
                }
            }

            // 🥇🥈🥉 medals only when the current query is "Gold + unfiltered".
            val showMedals = query.sort == DordeMexMembersSort.GOLD && query.id.isEmpty()
            val rows = data.rows.mapIndexed { idx, dto ->
                val rank = if (showMedals) idx + 1 else null
                val userId = dto.userId
                // Falls back to the numeric user id when no special id is set.
                val displayId = dto.specialIdCode
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?: dto.userId.toString()
                BrokerMemberUi(
                    userId         = userId,
                    displayName    = dto.userNickName ?: "",
                    avatarUrl      = dto.userAvatar,
                    displaySpecialId = displayId,
                    earnedTicket   = dto.earnedTicket,
                    achievedTarget = AchievedTargetUi(dto.achievedTargetTitle),
                    rank           = rank,
                    totalHours     = dto.totalHours,
                    daysMet        = dto.daysMet,
                )
            }
            val stackLayout = binding.headerLayout
            // Existing rows are reused. Extras are removed from the end and missing ones inflated,
            // so 5 children with 3 rows drops the last 2 before rebinding by index.
            while (stackLayout.childCount > rows.size)
                stackLayout.removeViewAt(stackLayout.childCount - 1)
            while (stackLayout.childCount < rows.size)
                AvatarRowBinding.inflate(layoutInflater, stackLayout)
            rows.forEachIndexed { i, vm ->
                AvatarRowBinding.bind(stackLayout.getChildAt(i)).genCollectible(vm, i == 0) {
                    onFansMigrate(vm.userId, vm.avatarUrl, vm.displayName, vm.displaySpecialId)
                }
            }
        }
        if (state.hasContentAndError()) {
            val stamp = state.failCount
            // The banner shows once per new failCount value, so re-renders with the same failure
            // don't show it again.
            if (stamp != updateAtState) {
                updateAtState = stamp
                toast.showOfflineBanner(viewModel::refresh)
            }
        }
        // The banner is dismissed as soon as the state is no longer content plus error.
        if (!state.hasContentAndError()) toast.hideBannerIfShown()
    }

    /**
     * The cast throws ClassCastException unless activity is a DordeMexBrokerPeriodActivity.
     */
    private suspend fun renderPeriod(state: ScreenState): Unit = with(activity as DordeMexBrokerPeriodActivity) {
        if (!state.loading) refreshController?.scheduleHide()

        val skel = binding.skeletonBrokerPeriod.root
        val main = binding.layoutFloatingSections
        val error = binding.tabCellStyle
        PageLoadBinder.bindLoadingState(
            screenState  = state,
            skeletonView = skel,
            mainContent  = main,
            errorView    = error,
            errorRetry   = viewModel::refresh,
        )

        if (state.hasRecoverableError()) {
            ActivityStyler.showActionDialog(
                activity       = this,
                type           = MessageType.INFO,
                title          = getString(R.string.my_agency_load_failed_title),
                message        = getString(R.string.my_agency_load_failed_message),
                onPrimaryClick = { finish() },
            )
            return
        }

        val data = state.content
        if (data != null) {
            // Without a title extra, the header shows the formatted period.
            if (intent.getStringExtra("title").isNullOrEmpty()) {
                val formatted = formatMonthYear(this, data.mode, data.start)
                if (formatted.isNotEmpty()) binding.sectionBinding.textView.text = formatted
            }

            bindKpi(binding.footerBinding,
                label = getString(R.string.broker_kpi_members),
                value = data.members.toLong().kmb()
                    .wrapInIsolate(),
                valueColorRes = R.color.palette_text,
            )
            bindKpi(binding.itemBinding,
                label = getString(R.string.broker_kpi_achieved),
                value = data.achieved.toLong().kmb()
                    .wrapInIsolate(),
                valueColorRes = R.color.palette_text,
            )
            bindKpi(binding.emptyBinding,
                label = getString(R.string.broker_kpi_total_earnings),
                value = (data.cents.formatCents() + " " + getString(R.string.common_usd))
                    .wrapInIsolate(),
                valueColorRes = R.color.palette_accent,
            )
            // This is set after bindKpi, so 15sp is the last size applied to the earnings value.
            binding.emptyBinding.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

            // Hide only the inner card when there are no members.
            val hasMembers = data.rows.isNotEmpty()
            binding.contentLayout.visibility = if (hasMembers) View.VISIBLE else View.GONE
            binding.skeletonView.visibility =
                if (data.loadingMore) View.VISIBLE else View.GONE
            binding.recyclerBinding.chipRow.visibility =
                if (hasMembers) View.GONE else View.VISIBLE

            if (!hasMembers) {
                binding.recyclerBinding.showEmpty(
                    iconRes  = R.drawable.ic_person_slash,
                    iconTint = PortalColor.GREEN,
                    title    = getString(R.string.broker_collect_empty_title),
                    message  = getString(R.string.broker_collect_empty_message),
                )
            }

            // Rows render unconditionally; their card is hidden when there are none.
            val stackLayout = binding.bottomLayout
            while (stackLayout.childCount > data.rows.size)
                stackLayout.removeViewAt(stackLayout.childCount - 1)
            while (stackLayout.childCount < data.rows.size)
                // The row is inflated with attachToRoot false and then added by hand, so each loop
                // pass adds exactly one child.
                MultiLayoutRowBinding.bind(layoutInflater.inflate(R.layout.item_broker_period_row, stackLayout, false).also { stackLayout.addView(it) })
            for (i in data.rows.indices) {
                val item = MultiLayoutRowBinding.bind(stackLayout.getChildAt(i))
                val entry = data.rows[i]
                val row = entry.member
                // This view is shown on every row except the first.
                item.quaternaryView.visibility = if (i > 0) View.VISIBLE else View.GONE
                // A name that is empty after emoji stripping falls back to the "unknown" string.
                // The same text feeds both the avatar placeholder and the label.
                val secondaryName = row.displayName.stripEmoji()
                    .ifEmpty { getString(R.string.common_unknown) }
                bindAvatarPlaceholder(
                    view      = item.tertiaryView,
                    userId      = row.userId,
                    displayName = secondaryName,
                    avatarUrl   = row.avatarUrl,
                    sizeDp      = 15f,
                )
                item.seventhView.text = secondaryName
                item.eighthView.bindOptionalText(row.achievedTarget?.title)
                item.fifthView.text = row.earnedTicket.kmb().wrapInIsolate()
                // Gold icon after the amount, sized relative to the text.
                val goldIcon = item.fifthView.context.getDrawable(R.drawable.ic_gold_coin)?.mutate()
                // setCompoundDrawablesRelative draws with the drawable's own bounds, so they must
                // be set first. With a 40px text size the icon is 42px and the padding 12px.
                val iconSize = (item.fifthView.textSize * 1.05f).toInt()
                goldIcon?.setBounds(0, 0, iconSize, iconSize)
                item.fifthView.compoundDrawablePadding = (item.fifthView.textSize * 0.3f).toInt()
                item.fifthView.setCompoundDrawablesRelative(null, null, goldIcon, null)
                item.secondaryView.text = boldValueLabel(this, R.string.broker_kpi_total_cents, entry.agencyCents.formatCents())
                item.sixthView.text = boldValueLabel(this, R.string.broker_kpi_share_cents, entry.shareCents.formatCents())
                item.sixthView.setTextColor(getColor(R.color.palette_accent))
            }
        }
        if (state.hasContentAndError()) {
            val stamp = state.failCount
            // Same rule as the members screen: the banner shows once per new failCount value.
            if (stamp != updateAtState) {
                updateAtState = stamp
                toast.showOfflineBanner(viewModel::refresh)
            }
        }
        if (!state.hasContentAndError()) toast.hideBannerIfShown()
    }
}
