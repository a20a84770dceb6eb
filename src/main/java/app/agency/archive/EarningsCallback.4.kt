package app.agency.archive

import app.ui.window.AgencyRowBinder
import app.bridge.DelayedInvoker
import app.vip.center.ClickDispatcher
import app.agency.ActivityStyler
import app.agency.MembersScreenHelper
import app.agency.MessageType
import app.agency.ScreenState
import app.ui.binding.AvatarRowBinding
import app.ui.binding.HeaderBinding
import app.ui.binding.MultiLayoutRowBinding
import app.ui.binding.TripleTextBinding
import app.util.RoundBuilder
import app.bridge2.SkeletonBinding
import app.util2.AppUtils
import android.content.res.ColorStateList
import android.view.View
import app.dordemex.brokers.BrokerPage
import app.dordemex.brokers.DordeMexBrokersUi
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import instance.ToStringHelper
import java.time.LocalDate

// Renders the broker list and the member list of the agency screens from their view state.
class EarningsCallback(val activity: Any) {
    @Suppress("UNCHECKED_CAST")
    private suspend fun renderBrokers(state: ScreenState<DordeMexBrokersUi>)
    {
        val screenState = state 
        run {
            val act = activity as DordeMexBrokersActivity
            // The loading dialog stays up while a load is in progress and is dismissed on any
            // later state.
            if (!screenState.loading)
                act.loadingDialog?.dismiss()
            val b = act.binding
            RoundBuilder.applyRefreshState(
                screenState,
                (b.gridItemOne as SkeletonBinding).delegate,
                b.inputField,
                b.sectionLayout,
                act.viewModel::refresh
            )
            val ui = screenState.content
            // A recoverable error opens a dialog that closes the screen on dismiss, and the early
            // return skips content binding and the banner update.
            if (screenState.hasRecoverableError) {
                ActivityStyler.showActionDialog(
                    activity = act,
                    type = MessageType.INFO,
                    title = act.getString(R.string.dialog_error_title),
                    message = act.getString(R.string.dialog_error_message),
                    onDismiss = { act.finish() }
                )
                return
            }
            if (ui != null) {
                val items = ui.brokers
                val empty = items.isEmpty()
                // With no brokers, the list sections are hidden and the empty view is shown
                // instead.
                b.thumbView.visibility = if (empty) View.GONE else View.VISIBLE
                b.toolbarLayout.visibility = if (empty) View.GONE else View.VISIBLE
                b.tabView.root.visibility = if (empty) View.GONE else View.VISIBLE
                b.progressBar.emptyView.visibility = if (empty) View.VISIBLE else View.GONE

                val periodLabel = AppUtils.formatYearPeriod(
                    act,
                    ui.lastPeriodKey
                )
                val countT = AppUtils.formatDateLong(ui.brokersCount)

                b.titleText.setText(countT)

                val membersCount = ui.agency.membersCount
                val brokersCount = ui.activeBrokers
                val subtitle =
                    if (membersCount != null) {
                        act.getString(
                            R.string.my_agency_brokers_subtitle_members,
                            AppUtils.formatDateLong(brokersCount),
                            AppUtils.formatDateLong(membersCount.toInt())
                        ) ?: AppUtils.formatDateLong(
                            brokersCount
                        )// fallback
                    } else {
                        AppUtils.formatDateLong(brokersCount)
                    }
                b.subtitleText.setText(subtitle)

                val prevText =
                    AppUtils.formatDurationText(act, ui.lastSharesCents)

                // With no period label, a fixed "empty" variant of the previous-period text is
                // used.
                val periodValue =
                    periodLabel?.let { act.getString(R.string.my_agency_period_prev_label, it) }
                        ?: act.getString(R.string.my_agency_period_prev_label_empty)

                b.counterView.text = periodValue
                b.tailView.text = prevText

                val agency = ui.agency
                val nextMonthText =
                    AppUtils.formatMonthName(
                        act,
                        agency.mode,
                        agency.runningStart
                    )
                // An empty month name selects the intro text variant that has no month
                // placeholder.
                val introText =
                    if (nextMonthText.isEmpty()) act.getString(R.string.my_agency_members_intro_without_month)
                    else act.getString(
                        R.string.my_agency_members_intro_with_month,
                        nextMonthText
                    )
                val parent = b.buttonLayout
                // Rows are rebuilt from scratch only when the count changes; otherwise the
                // existing child views are rebound in place, which assumes each child at an index
                // is still a detailed metric row.
                val needRebuild = parent.childCount != items.size
                if (needRebuild) {
                    parent.removeAllViews()
                }
                fun rowBinding(index: Int): MultiLayoutRowBinding {
                    if (needRebuild) {
                        // Inflating with attachToRoot false returns the row itself rather than the
                        // parent, so it is added explicitly. In rebuild mode rows are appended, so
                        // this helper must be called with indexes in ascending order, as the
                        // forEachIndexed below does.
                        val row = act.layoutInflater.inflate(R.layout.row_agency_metric_detailed,
                            parent,
                            false)
                        parent.addView(row)
                        return MultiLayoutRowBinding.bindDetailed(row)
                    } else {
                        val row = parent.getChildAt(index)
                        return MultiLayoutRowBinding.bindDetailed(row)
                    }
                }
                // Captured once so every row's "days ago" text is measured against the same day,
                // even if rendering crosses midnight.
                val JalJalCal = LocalDate.now()
                items.forEachIndexed { index, item ->
                    rowBinding(index).run {
                        // The first row has no divider above it.
                        dividerView.visibility = if (index == 0) View.GONE else View.VISIBLE

                        val name =
                            ToStringHelper.sanitize(item.name).ifEmpty {
                                act.getString(R.string.my_agency_metric_total_gold_pending_title)
                            }

                        val headerBinding = headerBinding as HeaderBinding
                        AgencyRowBinder.bindAvatarPlaceholder(
                            16f,
                            item.userId,
                            headerBinding,
                            name,
                            item.avatar
                        )

                        actionView.text = name

                        badgeView.apply {
                            // Show badge for inactive broker OR when percent is 0
                            val shouldShowBadge = !item.active || item.percent == 0
                            visibility = if (shouldShowBadge) View.VISIBLE else View.GONE
                            // The label follows the active flag alone, so an active broker at 0
                            // percent shows the badge with the active label.
                            setText(if (item.active) R.string.my_agency_broker_active else R.string.my_agency_broker_inactive)
                        }

                        titleView.apply {
                            val c = item.code
                            // Rows without a code hide the title line.
                            visibility = if (c.isNotEmpty()) View.VISIBLE else View.GONE
                            MembersScreenHelper.applyMutedText(
                                this,
                                c
                            )
                        }
                        MembersScreenHelper.applyErrorStyle(countView, item.percent)
                        subtitleView.setText(
                            AppUtils.formatDateLong(
                                item.members
                            )
                        )

                        (avatarView as TripleTextBinding).valueView.textSize = 14.5f
                        (extraBinding as TripleTextBinding).valueView.textSize = 14.5f
                        MembersScreenHelper.bindKpi(
                            binding = avatarView,
                            value = introText,
                            label = "",
                            labelColor = null,
                            color = R.color.md_theme_primary
                        )
                        AppUtils.bindBalance(avatarView.valueView, item.gold)

                        // Last month label from the period label if available, or a default
                        val lastMonthLabel =
                            periodLabel?.let {
                                act.getString(
                                    R.string.my_agency_broker_last_month,
                                    it
                                )
                            }
                                ?: act.getString(R.string.my_agency_broker_last_month_default)
                        MembersScreenHelper.bindKpi(
                            binding = extraBinding,
                            value = lastMonthLabel,
                            label = AppUtils.formatDurationText(
                                act,
                                item.lastShareCents
                            ),
                            labelColor = null,
                            color = R.color.md_theme_secondary
                        )

                        statusView.apply {
                            val statusBgColor =
                                if (item.lastLoginAt != null) R.color.md_theme_success else R.color.md_theme_error

                            backgroundTintList = ColorStateList.valueOf(
                                context.getColor(statusBgColor)
                            )
                        }

                        val footerText =
                            if (item.lastLoginAt != null) {
                                act.getString(
                                    R.string.my_agency_broker_last_login,
                                    AppUtils.formatDaysAgo(
                                        act,
                                        item.lastLoginAt,
                                        JalJalCal
                                    )
                                )
                            } else {
                                act.getString(R.string.my_agency_broker_last_login_unknown)
                            }
                        footerView.text = footerText

                        bottomView.setOnClickListener(
                            ClickDispatcher(
                                act,
                                17,
                                item
                            )
                        )
                    }
                }
            }
            // pageIndex remembers the last failure count shown, so repeated emissions with the
            // same count do not re-show the offline banner; only a new count does. Without content
            // plus an error, the banner is hidden.
            if (screenState.hasContentAndError && act.pageIndex != screenState.failures) {
                act.pageIndex = screenState.failures
                act.toast.showOfflineBanner(act.viewModel::refresh)
            } else if (!screenState.hasContentAndError) act.toast.hideBannerIfShown()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun renderMembers(state: ScreenState<BrokerPage>)
    {
        val screenState = state
        run {
            val act = activity as DordeMexMembersOfBrokerActivity
            if (!screenState.loading)
                act.loadingDialog?.dismiss()
            val b = act.binding
            RoundBuilder.applyRefreshState(
                screenState,
                (b.slotOne as SkeletonBinding).delegate,
                b.sectionTwo,
                b.avatarSection,
                act.viewModel::refresh
            )
            val ui = screenState.content
            // Same handling as the broker list: on dismiss the screen closes, and nothing below
            // runs.
            if (screenState.hasRecoverableError) {
                ActivityStyler.showActionDialog(
                    activity = act,
                    type = MessageType.INFO,
                    title = act.getString(R.string.dialog_error_title),
                    message = act.getString(R.string.dialog_error_message),
                    onDismiss = { act.finish() }
                )
                return
            }
            if (ui != null) {
                val rows = ui.rows
                val empty = rows.isEmpty()
                b.titleText.visibility = if (empty) View.GONE else View.VISIBLE
                b.infoView.visibility = if (empty) View.GONE else View.VISIBLE
                (b.sectionOne as AvatarRowBinding).emptyView.visibility =
                    if (empty) View.VISIBLE else View.GONE
                // The footer indicator is shown only while another page is loading.
                b.iconView.visibility = if (ui.loadingMore) View.VISIBLE else View.GONE
                run {
                    val container = b.pagerView
                    // Extra rows are removed from the end, so surviving children keep their
                    // positions and are rebound rather than recreated.
                    while (container.childCount > rows.size)
                        container.removeViewAt(container.childCount - 1)

                    // This loop ends only because each inflate call adds one child to the
                    // container; after both loops childCount equals rows.size.
                    while (container.childCount < rows.size)
                        MultiLayoutRowBinding.inflate(act.layoutInflater, container)

                    // The rank comes from list position, so the first row gets rank 1, the second
                    // rank 2, whatever rank the row already held.
                    rows.forEachIndexed { index, row ->
                        MembersScreenHelper.bindMemberCard(
                            binding = MultiLayoutRowBinding.bindExpanded(container.getChildAt(index)),
                            row = row.copy(rank = index + 1),
                            isFirst = index == 0,
                            onClick = DelayedInvoker(act, 15, row)
                        )
                    }
                }
            }
            if (screenState.hasContentAndError && act.pageIndex != screenState.failures) {
                act.pageIndex = screenState.failures
                act.toast.showOfflineBanner(act.viewModel::refresh)
            } else if (!screenState.hasContentAndError) act.toast.hideBannerIfShown()
        }
    }
}
