package app.agency.archive

import android.content.res.ColorStateList
import androidx.core.view.isVisible
import app.agency.ActivityStyler
import app.agency.DateFormats
import app.agency.Dialogs
import app.agency.InviteStyle
import app.agency.MembersScreenHelper
import app.agency.MessageType
import app.agency.PortalColor
import app.agency.ScreenState
import app.agency.TagStyler
import app.text.NicknameFormatter
import app.ui.binding.ItemInviteGroupBinding
import app.ui.binding.ItemInviteRowBinding
import app.util.AvatarBinder
import agency.AgencyRole
import com.solvifen.app.R
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import kotlinx.coroutines.flow.FlowCollector
import dordemex.invite.ActivityAction
import dordemex.invite.ExpiresInHours
import dordemex.invite.InviteDateGroup
import dordemex.invite.InviteStatus
import dordemex.invite.InviteTodayLabel
import dordemex.invite.InviteYesterdayLabel
import dordemex.invite.DordeMexInvitesPage
import dordemex.invite.OnDay

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionAdapter

// Renders the screen state of the my-agency invites page on the wrapped activity:
// loading and error handling, the filter chips, the empty state and the invite rows grouped by day.
class EarningsCallback(@JvmField val target: Any) : FlowCollector<Any?>, FunctionAdapter {

    @Suppress("UNUSED_PARAMETER")
    private fun renderInvitesState(continuation: Continuation<*>, value: Any?): Any {
        val state = value as ScreenState<*>
        val activity = target as DordeMexInvitesActivity
        // The refresh indicator is stopped once loading ends, whatever the outcome.
        if (!state.loading) activity.refreshController?.finishRefresh()

        val binding = activity.binding
        val viewModel = activity.viewModel
        ActivityStyler.renderState(
            state, binding.loadingSkeleton.skeleton, binding.errorState, binding.members, viewModel::refresh,
        )

        // When the screen must close, only the dialog is shown. Its action finishes the activity,
        // and the rest of the rendering is skipped.
        if (state.shouldFinish) {
            Dialogs.show(
                activity, MessageType.INFO,
                activity.getString(2131888083),
                activity.getString(2131888082),
                activity::finish,
            )
        } else {
            val page = state.content as DordeMexInvitesPage?
            if (page != null) {
                // The page is still the one for the previous filter while the new one loads, so it
                // is dimmed instead of being cleared.
                val isSwitchingFilter = state.loading && page.status != activity.viewModel.status.value
                // Hide the chips and show the guide only when there are no invites at all under
                // the unfiltered view. An empty result under a specific status keeps the chips, so
                // the user can switch back.
                val isFilterZero = page.items.isEmpty() && page.counts.all == 0 &&
                    activity.viewModel.status.value == null
                activity.binding.filters.isVisible = !isFilterZero
                activity.binding.title.isVisible = page.items.isNotEmpty()
                activity.binding.avatarList.isVisible = page.loadingMore
                activity.binding.content.alpha = if (isSwitchingFilter) 0.5f else 1f

                val pending = page.counts.pending
                val statusFilters = DordeMexInvitesActivity.statusFilters
                val labels = statusFilters.map { f ->
                    when (f) {
                        null -> activity.getString(R.string.my_agency_invite_filter_all)
                        DordeMexInviteStatus.PENDING -> if (pending > 0)
                            activity.getString(
                                R.string.my_agency_invite_filter_pending_count,
                                DateFormats.wrap(DateFormats.formatNumber(pending)),
                            )
                        else activity.getString(R.string.my_agency_invite_filter_pending)
                        else -> activity.getString(InviteStatus.from(f).labelResId)
                    }
                }
                // indexOf returns -1 when the selected status is not among the filters, so this
                // falls back to the first chip.
                val currentIdx = statusFilters.indexOf(activity.viewModel.status.value).coerceAtLeast(0)
                activity.binding.filters.setChips(labels, currentIdx) { idx ->
                    activity.viewModel.selectStatus(DordeMexInvitesActivity.statusFilters[idx])
                }
                activity.binding.noInvites.panel.isVisible = page.items.isEmpty()

                if (page.items.isEmpty()) {
                    // Brokers get the broker style, and every other role gets the owner style.
                    val role = activity.stateLazy.value as AgencyRole
                    val style = if (role == AgencyRole.BROKER) InviteStyle.BROKER else InviteStyle.OWNER
                    if (isFilterZero) {
                        MembersScreenHelper.showEmptyState(
                            activity.binding.noInvites, R.drawable.ic_emptystate_timeout,
                            style.color,
                            activity.getString(R.string.my_agency_invite_empty_title),
                            activity.getString(R.string.my_agency_invite_empty_subtitle),
                            activity.getString(R.string.my_agency_invite_guide),
                            style, R.drawable.ic_arrow_right,
                            ActivityAction(activity, 1),
                        )
                    } else
                        MembersScreenHelper.showEmptyState(
                            activity.binding.noInvites, R.drawable.ic_emptystate_timeout,
                            PortalColor.PURPLE,
                            activity.getString(R.string.my_agency_invite_empty_in_filter),
                            activity.resources.getQuantityString(
                                R.plurals.my_agency_invite_expire_msg, 30,
                                DateFormats.wrap(DateFormats.formatNumber(30)),
                            ),
                        )
                }

                val tz = ZoneId.systemDefault()
                // Now is captured once so that every row is measured against the same instant.
                val nowMillis = System.currentTimeMillis()
                val today = LocalDate.now(tz)
                // Every emission rebuilds the list from scratch, so the old rows are cleared first
                // to avoid duplicates.
                activity.binding.content.removeAllViews()

                // Invites are grouped by how many days ago they were created.
                val groups = page.items.sortedByDescending { it.createdAt }.groupBy { invite ->
                    val daysAgo = ChronoUnit.DAYS.between(
                        Instant.ofEpochSecond(invite.createdAt).atZone(tz).toLocalDate(), today,
                    )
                    when {
                        // A creation time later than today gives a negative day count, so it also
                        // lands in TODAY.
                        daysAgo <= 0L -> InviteDateGroup.TODAY
                        daysAgo < 7L -> InviteDateGroup.THIS_WEEK
                        else -> InviteDateGroup.OLDER
                    }
                }.let { grouped ->
                    InviteDateGroup.entries.mapNotNull { key -> grouped[key]?.let { key to it } }
                }

                // Groups follow the declaration order of InviteDateGroup.entries, not the order of
                // the map, and groups with no invites are left out.
                groups.forEach { (group, groupItems) ->
                    val groupBinding = ItemInviteGroupBinding.inflate(
                        activity.layoutInflater, activity.binding.content, true,
                    )
                    groupBinding.groupTitle.setText(
                        when (group) {
                            InviteDateGroup.TODAY -> 2131888003
                            InviteDateGroup.THIS_WEEK -> 2131888004
                            InviteDateGroup.OLDER -> 2131888002
                        }
                    )
                    groupItems.forEachIndexed { index, invite ->
                        val row = ItemInviteRowBinding.inflate(
                            activity.layoutInflater, groupBinding.inviteList, true,
                        )
                        // The first row of each group has no divider above it.
                        row.divider.isVisible = index != 0

                        // The name is the cleaned nickname when it is non-blank. Otherwise it is
                        // the trimmed special id code, and last of all the numeric user id.
                        var displayName = invite.targetSpecialIdCode?.trim()?.takeIf { it.isNotEmpty() }
                            ?: invite.targetUserId.toString()
                        val nickname = NicknameFormatter.clean(invite.targetNickName ?: "")
                        if (nickname.isNotEmpty()) displayName = nickname
                        AvatarBinder.bind(15f, invite.targetUserId, row.avatar, displayName, invite.targetAvatar)
                        row.nickname.text = displayName

                        // createdAt, expiresAt and respondedAt are compared as epoch seconds.
                        val nowSec = nowMillis / 1000
                        // Pending invites show the hours left; the others show the day they were answered or sent.
                        val label = if (DordeMexInviteStatus.of(invite.status) == DordeMexInviteStatus.PENDING &&
                            invite.expiresAt > nowSec
                        ) {
                            // This is always positive here, because the branch requires expiresAt
                            // > nowSec.
                            val remaining = invite.expiresAt - nowSec
                            // Hours left are rounded up, and anything under an hour becomes 0,
                            // which shows its own label rather than a count. For example, 3601 s
                            // gives (3601 + 3599) / 3600 = 2 hours, 7200 s gives 2, and 3599 s
                            // gives 0.
                            ExpiresInHours(if (remaining < 3600L) 0 else ((remaining + 3599L) / 3600L).toInt())
                        } else {
                            // A respondedAt of null or 0 means the invite was never answered, so
                            // the creation day is used instead.
                            val day = Instant.ofEpochSecond(
                                invite.respondedAt?.takeIf { it > 0L } ?: invite.createdAt,
                            ).atZone(tz).toLocalDate()
                            val daysAgo = ChronoUnit.DAYS.between(
                                day, Instant.ofEpochMilli(nowMillis).atZone(tz).toLocalDate(),
                            )
                            // A day in the future gives a negative count and falls through to the
                            // plain date.
                            when (daysAgo) {
                                0L -> InviteTodayLabel
                                1L -> InviteYesterdayLabel
                                else -> OnDay(day)
                            }
                        }
                        row.time.text = when (label) {
                            is ExpiresInHours -> if (label.hours <= 0) activity.getString(2131887997)
                            else activity.resources.getQuantityString(
                                2131755050, label.hours,
                                DateFormats.wrap(DateFormats.formatNumber(label.hours)),
                            )
                            InviteTodayLabel -> activity.getString(2131888003)
                            InviteYesterdayLabel -> activity.getString(2131888035)
                            is OnDay -> DateFormats.wrap(label.date.format(DateFormats.dateFormatter))
                            else -> throw NoWhenBranchMatchedException()
                        }

                        // A brokerId of 0 means the invite has no broker.
                        val hasBroker = invite.brokerId != 0
                        // Only owners see the broker tag; for brokers it stays hidden and is not
                        // bound.
                        row.brokerTag.isVisible = (activity.stateLazy.value as AgencyRole) == AgencyRole.OWNER
                        if ((activity.stateLazy.value as AgencyRole) == AgencyRole.OWNER) {
                            if (hasBroker) {
                                TagStyler.bindName(row.brokerTag, invite.brokerName ?: "")
                            } else {
                                val noBrokerLabel = activity.getString(2131888001)
                                val context = row.brokerTag.context
                                row.brokerTag.backgroundTintList = ColorStateList.valueOf(context.getColor(2131100028))
                                row.brokerTag.setTextColor(context.getColor(2131100538))
                                row.brokerTag.setCompoundDrawablesRelative(null, null, null, null)
                                row.brokerTag.text = noBrokerLabel
                            }
                        }
                        InviteStatus.from(DordeMexInviteStatus.of(invite.status)).applyTo(row.status)
                    }
                }
            }

            // The offline banner is shown once for each distinct error. Returning here skips the
            // hide below while the error persists.
            if (state.hasErrorWithContent && state.errorWithContent != activity.lastShownError) {
                activity.lastShownError = state.errorWithContent
                activity.toast.showOfflineBanner(activity.viewModel::refresh)
                return Unit
            }
            // The banner is hidden only once no error comes with the content.
            if (!state.hasErrorWithContent) activity.toast.hideBannerIfShown()
        }
        return Unit
    }
}
