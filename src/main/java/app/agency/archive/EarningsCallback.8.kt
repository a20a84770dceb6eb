package app.agency.archive

import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.agency.ActivityStyler
import app.agency.InviteStyle
import app.agency.MessageType
import app.agency.PortalColor
import app.agency.ScreenState
import app.agency.bindMemberRow
import app.agency.formatAmount
import app.agency.showEmptyState
import app.agency.showInviteEmptyState
import app.agency.tintedDrawable
import app.agency.wrapInIsolate
import app.common.ClickHandler
import app.mapper.toRowModel
import app.dordemex.AllMembersFilter
import app.dordemex.BrokerFilter
import app.dordemex.DirectMembersFilter
import app.dordemex.EmptyState
import app.dordemex.DordeMexMembersActionHandler
import app.dordemex.DordeMexMembersPage
import app.dordemex.NoBrokerFilter
import app.ui.binding.MultiLayoutRowBinding
import app.ui.state.bindMemberCard
import app.ui.state.bindScreenState
import app.voice.room.ActionFunction1
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity

// Draws the agency members screen from a ScreenState, covering the header, chips,
// member rows, empty states, skeleton and the offline banner.
class EarningsCallback(@JvmField val activity: Any) {

    private suspend fun bindCollection(state: ScreenState<DordeMexMembersPage>) {
        // Throws ClassCastException unless activity is a DordeMexMembersActivity.
        val první = activity as DordeMexMembersActivity
        if (!state.loading) {
            // Skipped while loading, so pull-to-refresh keeps spinning until a settled state
            // arrives. A null refreshController is ignored.
            první.refreshController?.finishRefresh()
        }
        val binding = první.binding
        bindScreenState(state, binding.skeleton.root, binding.errorView, binding.membersContent, první.viewModel::refresh)

        // A recoverable error only opens the info dialog, whose action finishes the activity.
        // Nothing else on the page is bound in that case.
        if (state.hasRecoverableError()) {
            ActivityStyler.showMessageDialog(
                první,
                MessageType.INFO,
                první.getString(2131888083),
                první.getString(2131888082),
                první::finish,
            )
        } else {
            val page = state.data

            // An error is only shown over a page that was loaded for another query than the current one.
            val err = state.error
            val error = if (err != null && page != null && page.query != první.viewModel.query.value) err else null

            if (page != null) {
                val loading = state.loading
                // Rows are dimmed while a different query is loading.
                val dimmed = loading && page.query != první.viewModel.query.value
                první.currentPage = page
                val query = první.viewModel.query.value
                // Whenever an error is kept, the empty-state header is forced to NONE, the caption
                // is hidden and the stats row shows the error card instead.
                val empty = error != null

                val emptyState = if (empty) EmptyState.NONE else page.emptyState()
                binding.noMembers.container.isVisible = !empty && emptyState == EmptyState.NO_MEMBERS
                // Chips stay visible for the FILTER empty state, so the filter can still be
                // changed when it matches nothing.
                binding.chips.isGone = !empty && page.emptyState() != EmptyState.NONE && page.emptyState() != EmptyState.FILTER
                binding.voiceRipple.isGone = !empty && page.emptyState() != EmptyState.NONE && page.emptyState() != EmptyState.FILTER
                binding.membersSection.isVisible = !empty && page.rows.isNotEmpty()

                binding.spacer.isVisible = page.loadingMore

                binding.buttonRow.alpha = if (dimmed) 0.5f else 1f

                // Total across brokers. With brokers of 3 and 5 members and directCount 2, the
                // first chip reads 10 and the third reads 8.
                val count = page.brokers.sumOf { it.membersCount }

                binding.chips.bindChips(
                    listOf(
                        první.getString(2131888041, (count + page.directCount).formatAmount().wrapInIsolate()),
                        první.getString(2131888043, page.directCount.formatAmount().wrapInIsolate()),
                        první.getString(2131888042, page.brokers.sumOf { it.membersCount }.formatAmount().wrapInIsolate()),
                    ),
                    when (query.filter) {
                        // A BrokerFilter maps to -1, so no chip is selected.
                        AllMembersFilter -> 0
                        NoBrokerFilter -> 1
                        DirectMembersFilter -> 2
                        is BrokerFilter -> -1
                    },
                    ActionFunction1(první, 21),
                )

                // Caption: current total; title: selected broker or own members; subtitle: the query's kind.
                binding.caption.text = první.resources.getQuantityString(2131755058, page.total, page.total.formatAmount().wrapInIsolate())

                val filter = query.filter
                binding.title.text = if (filter is BrokerFilter) {
                    // A blank broker name falls back to a generic title.
                    filter.name.ifBlank { první.getString(2131887890) }
                } else {
                    první.getString(2131888047)
                }

                val iconStartSend = první.tintedDrawable(2131232253, 14f, 2131100058)
                val iconEndHand = první.tintedDrawable(2131232242, 13f, 2131100059)

                binding.title.setCompoundDrawablesRelative(iconStartSend, null, iconEndHand, null)
                binding.subtitle.text = první.getString(android.support.v4.media.session.b_2.I(query.kind))

                binding.caption.isInvisible = empty

                binding.statsRow.content.isVisible = empty
                if (error != null) {
                    binding.statsRow.bindMemberCard(error, loading, první.viewModel::refresh)
                }

                binding.header.content.isVisible = emptyState != EmptyState.NONE

                // Branches follow the declaration order of EmptyState.
                when (emptyState.ordinal) {
                    // NONE draws nothing, and line 119 already hid the header.
                    0 -> {}

                    1 -> {
                        binding.header.showInviteEmptyState(
                            2131232276,
                            PortalColor.PURPLE,
                            první.getString(2131888046),
                            první.getString(2131888045),
                            první.getString(2131888044),
                            InviteStyle.OWNER,
                            2131232270,
                            DordeMexMembersActionHandler(první, 0),
                        )
                    }

                    // Both empty states share one layout and differ only in the title string.
                    2, 3 -> {
                        binding.header.showEmptyState(
                            2131232269,
                            PortalColor.PURPLE,
                            první.getString(if (emptyState == EmptyState.NO_ID) 2131888053 else 2131888054),
                            první.getString(2131888052),
                        )
                    }

                    4 -> {
                        binding.header.showEmptyState(
                            2131232276,
                            PortalColor.PURPLE,
                            první.getString(2131888050),
                            první.getString(2131888049),
                            první.getString(2131888056),
                            DordeMexMembersActionHandler(první, 1),
                        )
                    }

                    else -> throw NoWhenBranchMatchedException()
                }

                val rowContainer: ViewGroup = binding.buttonRow
                // Existing row views are reused. Surplus rows are removed from the end and missing
                // ones inflated. Each inflate must attach one child to rowContainer, or the second
                // loop never ends.
                while (rowContainer.childCount > page.rows.size) {
                    rowContainer.removeViewAt(rowContainer.childCount - 1)
                }
                while (rowContainer.childCount < page.rows.size) {
                    MultiLayoutRowBinding.inflate(první.layoutInflater, rowContainer)
                }
                // Rows map to children by position, and only the first row gets the index == 0
                // flag.
                page.rows.forEachIndexed { index, item ->
                    MultiLayoutRowBinding.bind(rowContainer.getChildAt(index))
                        .bindMemberRow(item.toRowModel(), index == 0, ClickHandler(první, 17, item))
                }
            }

            // The failure count last handled, so the offline banner only shows for new failures.
            val failures = state.failures
            // An inline error records the count and hides the banner. With content plus an error,
            // the banner reappears only when the failure count changes. Otherwise it is left as it
            // is.
            if (error != null) {
                první.lastFailureCount = failures
                první.toast.hideBannerIfShown()
            } else if (state.hasContentAndError() && failures != první.lastFailureCount) {
                první.lastFailureCount = failures
                první.toast.showOfflineBanner(první.viewModel::refresh)
            } else if (!state.hasContentAndError()) {
                první.toast.hideBannerIfShown()
            }
        }
    }

}
