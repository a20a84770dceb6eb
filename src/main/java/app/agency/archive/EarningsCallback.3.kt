package app.agency.archive

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.agency.ActivityStyler
import app.agency.DateFormats
import app.agency.MembersScreenHelper
import app.agency.MessageType
import app.agency.ScreenState
import app.dordemex.brokers.DordeMexBrokerDetailUi
import app.text.NameSanitizer
import app.ui.binding.MultiLayoutRowBinding
import app.ui.state.ScreenStateBinder
import app.ui.window.AgencyRowBinder
import app.util2.AppUtils
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout

/**
 * activity is held as Any and cast to DordeMexBrokerDetailActivity on each render.
 */
class EarningsCallback(val activity: Any) {

    /**
     * Renders a broker detail state into the activity's views. This is either an error dialog, or
     * the broker data plus the offline banner state.
     */
    private suspend fun renderState(screenState: Any): Unit {
        val state = screenState as ScreenState<*>
        val activity = activity as DordeMexBrokerDetailActivity
        // The refresh indicator is scheduled to hide only once loading has finished, so it stays
        // visible during a reload.
        if (!state.isLoading) {
            activity.refreshController?.scheduleHide()
        }
        // The skeleton, error and content views are bound from the state before any data-specific
        // binding below.
        ScreenStateBinder.bind(
            state,
            activity.binding.skeleton.root as DordeMexSkeletonLayout,
            activity.binding.errorState,
            activity.binding.content,
            activity.viewModel::refresh
        )
        if (state.isError) {
            // On error a dialog is shown, and dismissing it closes the activity.
            ActivityStyler.showActionDialog(
                activity = activity,
                type = MessageType.INFO,
                title = activity.getString(R.string.broker_detail_unavailable_title),
                message = activity.getString(R.string.broker_detail_unavailable_message),
                onDismiss = activity::finish,
            )
        } else {
            val data = state.data as DordeMexBrokerDetailUi?
            if (data != null) {
                val bs = data.broker
                // An empty sanitized name falls back to the "unknown" string. The same value feeds
                // the avatar, the name text and the members modal.
                val name = NameSanitizer.sanitize(bs.name).takeIf { it.isNotEmpty() }
                    ?: activity.getString(R.string.unknown)
                AgencyRowBinder.bindAvatarPlaceholder(
                    dp = 20f,
                    userId = bs.userId,
                    avatar = activity.binding.avatar,
                    displayName = name,
                    avatarUrl = bs.avatar
                )

                activity.binding.nameText.text = name
                var idPart = activity.getString(R.string.id_value, DateFormats.wrapInIsolate(bs.displayId))
                val sinceMs = bs.since
                // since is converted as epoch seconds and appended to the id text only when
                // present. Otherwise the id text stands alone.
                idPart = if (sinceMs != null) {
                    val since = activity.getString(
                        R.string.broker_since_value,
                        DateFormats.wrapInIsolate(
                            DateFormats.epochSecondsToDate(sinceMs.toLong()).format(DateFormats.dateFormat)
                        )
                    )
                    activity.getString(R.string.broker_id_with_since, idPart, since)
                } else idPart
                activity.binding.idText.text = idPart

                if (data.active) {
                    val statusBadge = activity.binding.statusBadge
                    val label = activity.getString(R.string.active)
                    val context = statusBadge.context
                    statusBadge.backgroundTintList =
                        ColorStateList.valueOf(context.getColor(R.color.colorPositiveSoftBg))
                    statusBadge.setTextColor(context.getColor(R.color.colorPositive))
                    // Clearing the compound drawables leaves the badge showing only text in both
                    // states.
                    statusBadge.setCompoundDrawablesRelative(null, null, null, null)
                    statusBadge.text = label
                } else {
                    val statusBadge = activity.binding.statusBadge
                    val label = activity.getString(R.string.inactive)
                    val context = statusBadge.context
                    statusBadge.backgroundTintList =
                        ColorStateList.valueOf(context.getColor(R.color.color_card_alt))
                    statusBadge.setTextColor(context.getColor(R.color.color_muted))
                    statusBadge.setCompoundDrawablesRelative(null, null, null, null)
                    statusBadge.text = label
                }

                MembersScreenHelper.bindKpi(
                    row = activity.binding.inviteCodeRow,
                    label = activity.getString(R.string.invite_code_label),
                    value = DateFormats.wrapInIsolate(
                        bs.code.takeIf { it.isNotEmpty() } ?: activity.getString(R.string.unknown)
                    ),
                    icon = null,
                    valueColorRes = R.color.color_text_primary
                )
                MembersScreenHelper.bindKpi(
                    row = activity.binding.percentageRow,
                    label = activity.getString(R.string.percentage_label),
                    value = DateFormats.wrapInIsolate(DateFormats.formatPercent(bs.percent)),
                    icon = null,
                    valueColorRes = R.color.color_info_d
                )
                MembersScreenHelper.bindKpi(
                    row = activity.binding.membersRow,
                    label = activity.getString(R.string.members_label),
                    value = DateFormats.wrapInIsolate(DateFormats.formatAmount(bs.members)),
                    icon = null,
                    valueColorRes = R.color.color_text_primary
                )
                // This runs after bindKpi, so this size is the last one applied to these value
                // views.
                listOf(
                    activity.binding.inviteCodeRow,
                    activity.binding.percentageRow,
                    activity.binding.membersRow
                ).forEach { it.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f) }
                val percentValue = activity.binding.percentageRow.value
                percentValue.setCompoundDrawablesRelative(
                    MembersScreenHelper.getTintedDrawable(
                        percentValue.context,
                        R.drawable.ic_info,
                        13f,
                        R.color.color_info_d,
                    ),
                    null,
                    null,
                    null
                )
                // 4dp converted to pixels and truncated, e.g. density 2.625 gives 10.5, stored as
                // 10 px.
                activity.binding.percentageRow.value.compoundDrawablePadding =
                    (4 * activity.resources.displayMetrics.density).toInt()

                val inviteCode = bs.code
                // The copy click and its accessibility label are set only for a non-empty code. An
                // empty code is displayed as "unknown" above.
                if (inviteCode.isNotEmpty()) {
                    val copyBg = activity.binding.inviteCodeRow.root
                    copyBg.setOnClickListener { AppUtils.copyToClipboard(copyBg.context, inviteCode) }
                    ViewCompat.replaceAccessibilityAction(
                        copyBg,
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                        copyBg.context.getString(R.string.vip_center_invite_code_copy),
                        null
                    )

                    activity.binding.inviteCodeRow.value.setCompoundDrawablesRelative(
                        null,
                        null,
                        activity.getDrawable(R.drawable.ic_copy)?.mutate()?.apply {
                            val size = (13 * activity.resources.displayMetrics.density).toInt()
                            setBounds(0, 0, size, size)
                            setTint(activity.getColor(R.color.color_muted))
                        },
                        null
                    )
                    activity.binding.inviteCodeRow.value.compoundDrawablePadding =
                        (4 * activity.resources.displayMetrics.density).toInt()
                }
                // A null period label selects the plain label variants in the achieved, commission
                // and studio commission rows below.
                val lang = AppUtils.formatPeriodLabel(activity, data.lastPeriodKey)
                listOf(
                    activity.binding.runningRow,
                    activity.binding.studioCommissionRow,
                    activity.binding.achievedRow,
                    activity.binding.commissionRow
                ).forEach {
                    it.label.maxLines = 2
                    it.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f)
                }
                val runningDate = data.agency.runningStart
                val runningText = AppUtils.formatRunningPeriod(activity, data.agency.mode, runningDate)
                MembersScreenHelper.bindKpi(
                    row = activity.binding.runningRow,
                    label = if (runningText.isEmpty()) {
                        activity.getString(R.string.agency_running_label)
                    } else {
                        activity.getString(R.string.agency_running_label_month, runningText)
                    },
                    value = "",
                    icon = null,
                    valueColorRes = R.color.color_text_primary
                )
                // The running row's value is bound as empty text, and this call styles that same
                // value view from the gold field.
                AppUtils.applyGoldStyle(
                    tv = activity.binding.runningRow.value,
                    gold = bs.gold,
                )
                // The achieved row is shown only when both values are present. The nested lets
                // below bind it under the same condition, so a hidden row is left unbound.
                activity.binding.achievedRow.root.visibility = if (
                    data.lastAchieved != null && data.lastMembers != null
                ) View.VISIBLE else View.GONE
                data.lastAchieved?.let { achieved ->
                    data.lastMembers?.let { lastMembers ->
                        MembersScreenHelper.bindKpi(
                            row = activity.binding.achievedRow,
                            label = if (lang != null) {
                                activity.getString(R.string.agency_achieved_by_label_period, lang)
                            } else {
                                activity.getString(R.string.agency_achieved_by_label)
                            },
                            value = activity.getString(
                                R.string.agency_achieved_value,
                                AppUtils.formatCount(achieved.toInt()),
                                AppUtils.formatCount(lastMembers.toInt())
                            ),
                            icon = null,
                            valueColorRes = R.color.color_text_primary
                        )
                    }
                }
                MembersScreenHelper.bindKpi(
                    row = activity.binding.commissionRow,
                    label = if (lang != null) {
                        activity.getString(R.string.your_commission_label_period, lang)
                    } else {
                        activity.getString(R.string.your_commission_label)
                    },
                    value = AppUtils.formatCents(activity, data.lastBrokerCents),
                    icon = null,
                    valueColorRes = R.color.colorPositive
                )
                MembersScreenHelper.bindKpi(
                    row = activity.binding.studioCommissionRow,
                    label = if (lang != null) {
                        activity.getString(R.string.agency_studio_commission_label_period, lang)
                    } else {
                        activity.getString(R.string.agency_studio_commission_label)
                    },
                    value = AppUtils.formatCents(activity, data.lastOwnerCents),
                    icon = null,
                    valueColorRes = R.color.color_info_d
                )
                val members = data.members
                // The whole members section is hidden when the member list is null. An empty list
                // instead shows the section with its empty view.
                activity.binding.membersSection.visibility = if (members != null) {
                    View.VISIBLE
                } else View.GONE
                if (members != null) {
                    activity.binding.membersTitle.text = activity.getString(
                        R.string.broker_members_title,
                        DateFormats.wrapInIsolate(DateFormats.formatAmount(data.membersTotal))
                    )

                    // "View all" appears only when the server total exceeds the rows shown, e.g.
                    // membersTotal 25 with 10 members loaded.
                    activity.binding.viewAllMembers.visibility =
                        if (data.membersTotal > members.size) View.VISIBLE else View.GONE
                    // The modal gets the data and name from this render. Each render replaces the
                    // listener, so it never opens with stale data.
                    activity.binding.viewAllMembers.setOnClickListener {
                        BrokerMembersModal(
                            activity,
                            data,
                            name
                        ).show()
                    }

                    activity.binding.membersEmpty.visibility =
                        if (members.isEmpty()) View.VISIBLE else View.GONE
                    val container = activity.binding.membersContainer
                    val childCount = container.childCount
                    // Rebuild the member rows only when their count changed
                    if (childCount != members.size) {
                        // Rebuilding means removing every child first, so rows inflated below are
                        // exactly members.size long and index i lines up with members[i].
                        container.removeAllViews()
                        repeat(members.size) {
                            MultiLayoutRowBinding.inflate(
                                layoutInflater = activity.layoutInflater,
                                parent = container,
                            )
                        }
                    }
                    // Rows are looked up by index, which relies on the container holding exactly
                    // members.size children after the rebuild check above.
                    members.forEachIndexed { i, member ->
                        MembersScreenHelper.bindMemberCard(
                            binding = MultiLayoutRowBinding.bindExpanded(container.getChildAt(i)),
                            member = member,
                            isFirst = i == 0,
                            onFavouriteClick = {
                                activity.viewModel.toggleFavourite(member)
                            }
                        )
                    }
                }
            }
            // The offline banner is shown once for each new failure count
            if (state.hasContentAndError.takeIf { it } != null && activity.scratchInt != state.failures) {
                // Storing the failure count means a later render with the same count does not show
                // the banner again; a new failure count shows it once more.
                activity.scratchInt = state.failures
                activity.toast.showOfflineBanner(activity.viewModel::refresh)
            } else if (!state.hasContentAndError) {
                activity.toast.hideBannerIfShown()
            }
        }
    }
}
