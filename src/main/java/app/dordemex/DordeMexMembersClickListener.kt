/*
 * Shows a single-choice option sheet for the members screen and passes the pick back to the view
 * model. For kind 0 it builds filter options from the current page and the query's filter: an all
 * row, a direct row, then one row per broker, so a sheet index maps back to a filter by its
 * position. Any other kind lists every sort value. Both paths read the current query first, so the
 * sheet opens with the active choice marked.
 */
package app.dordemex

import android.support.v4.media.session.b_2
import android.view.View
import app.agency.BrokerPayload
import app.agency.OptionItem
import app.agency.OptionSheet
import com.solvifen.app.core.network.model.DordeMexBrokerFilterDto
import com.solvifen.app.core.network.model.DordeMexMembersSort
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity

// Kind 0 opens the broker filter picker, any other kind the sort picker.
internal class DordeMexMembersClickListener(
    private val kind: Int,
    private val activity: DordeMexMembersActivity,
) : View.OnClickListener {
    /**
     * The kind is fixed when the listener is built, so one instance always opens the same sheet.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Without a loaded page there are no counts or brokers to offer, so the tap does
                // nothing.
                val page = activity.currentPage ?: return
                val filter = activity.viewModel.query.value.filter
                // A selected broker missing from the page's brokers is still offered.
                val brokers =
                    if (filter is BrokerFilter && page.brokers.none { it.brokerId == filter.brokerId }) {
                        // The appended entry takes the page's total as its count, since the page
                        // reports no count of its own for that broker.
                        page.brokers +
                            DordeMexBrokerFilterDto(
                                brokerId = filter.brokerId,
                                name = filter.name,
                                membersCount = page.total,
                            )
                    } else {
                        // When the selected broker is already listed, or the filter is not a
                        // broker filter, the page's list is used as it stands.
                        page.brokers
                    }
                val options =
                    buildList {
                        // The all row counts page.brokers plus directCount, so a broker added only
                        // for the current selection is left out of this sum.
                        add(
                            OptionItem(
                                title = activity.getString(2131888047),
                                count = page.brokers.sumOf { it.membersCount } + page.directCount,
                                iconRes = 2131232276,
                            ),
                        )
                        add(
                            OptionItem(
                                title = activity.getString(2131888048),
                                count = page.directCount,
                                iconRes = 2131232274,
                            ),
                        )
                        for (dto in brokers) {
                            // A null or blank name shows a fallback string, while the payload
                            // keeps the raw name, or an empty one.
                            val name = dto.name.orEmpty().ifBlank { activity.getString(2131887890) }
                            add(
                                OptionItem(
                                    title = name,
                                    count = dto.membersCount,
                                    payload = BrokerPayload(dto.brokerId, dto.name.orEmpty()),
                                ),
                            )
                        }
                    }
                // Options are: all, direct, then one per broker.
                val selectedIndex =
                    when (filter) {
                        // Because the selected broker is always in brokers, the broker branch
                        // finds it at some position i and marks row 2 + i; for example, the second
                        // broker marks row 3.
                        AgencyEntry -> 0
                        DirectFilter -> 1
                        IdleFilter -> -1
                        is BrokerFilter -> 2 + brokers.indexOfFirst { it.brokerId == filter.brokerId }
                    }
                // The callback reverses the same positions: 0 and 1 are fixed rows, and any higher
                // index selects brokers[index - 2].
                OptionSheet.show(activity, activity.getString(2131888051), options, selectedIndex) { index ->
                    activity.viewModel.selectFilter(
                        when (index) {
                            0 -> AgencyEntry
                            1 -> DirectFilter
                            else -> brokers[index - 2].let { BrokerFilter(it.brokerId, it.name.orEmpty()) }
                        },
                    )
                }
            }
            else -> {
                // The order of the enum entries sets the row order, and the same list turns a
                // chosen index back into a sort.
                val entries = DordeMexMembersSort.entries
                val options =
                    entries.map { sort ->
                        OptionItem(
                            title = activity.getString(b_2.I(sort)),
                            iconRes = b_2.H(sort),
                        )
                    }
                // The current sort's position in entries marks the selected row.
                OptionSheet.show(
                    activity,
                    activity.getString(2131888061),
                    options,
                    entries.indexOf(activity.viewModel.query.value.sort),
                ) { index ->
                    activity.viewModel.selectSort(entries[index])
                }
            }
        }
    }
}
