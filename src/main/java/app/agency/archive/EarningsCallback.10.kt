package app.agency.archive

import app.mirolix.ActionEvent
import app.mirolix.ArchiveHistoryRow
import app.mirolix.CaptionRangeKey
import app.mirolix.DateFormats
import app.mirolix.DayKey
import app.mirolix.DialogHelper
import app.mirolix.EarningItemKey
import app.mirolix.EarningsSummaryItem
import app.mirolix.EmptyState
import app.mirolix.EmptyStateRow
import app.mirolix.ErrorState2
import app.mirolix.FooterState
import app.mirolix.HostArchiveState
import app.mirolix.MiroLixActions
import app.mirolix.HostEarningsState
import app.mirolix.HostEvent
import app.mirolix.HostSupportersState
import app.mirolix.ItemPosition
import app.mirolix.NoteItem
import app.mirolix.RangePreset
import app.mirolix.SectionItem
import app.mirolix.SkeletonState
import app.mirolix.StripState
import app.mirolix.SupporterItem
import app.mirolix.ToastEvent
import app.mirolix.Top3Section
import com.solvifen.app.R
import com.solvifen.app.core.network.model.HostEarningItemDto
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity
import com.solvifen.app.feature.host.ui.HostEarningsActivity
import com.solvifen.app.feature.host.ui.HostSupportersActivity

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.roundToInt

/**
 * Renders events and states of the host center, archive, earnings and supporters screens.
 */
class EarningsCallback(val activity: Any) {
    private suspend fun handleEvent(event: HostEvent) {
        // Each render method casts the shared activity to its own screen type, so a callback built
        // for another screen throws ClassCastException here.
        val activity = activity as MiroLixActivity
        when (event) {
            ToastEvent -> {
                val toast = activity.toast
                toast.showMessage(toast.root.context.getString(R.string.host_center_toast_copied), null)
            }
            ActionEvent -> activity.toast.showDefaultMessage(MiroLixActions(activity, 2))
            EmptyState -> {
                // Centered popup with an icon, a title, a body and a close button.
                val title = activity.getString(R.string.host_center_share_popup_title)
                val body = activity.getString(R.string.host_center_share_popup_body)
                // When canShow is false, no popup is shown and the event is dropped.
                if (DialogHelper.canShow(activity)) {
                    val root = LayoutInflater.from(activity).inflate(R.layout.dialog_host_center_popup, null, false)
                    var missingId = R.id.btn_close
                    val close = ViewBindings.findChildViewById<TextView>(root, R.id.btn_close)
                    if (close != null) {
                        missingId = R.id.iv_icon
                        val icon = ViewBindings.findChildViewById<ImageView>(root, R.id.iv_icon)
                        if (icon != null) {
                            // The popup layout's root must be a LinearLayout, or this cast throws.
                            val layout = root as LinearLayout
                            missingId = R.id.tv_body
                            val bodyView = ViewBindings.findChildViewById<TextView>(root, R.id.tv_body)
                            if (bodyView != null) {
                                missingId = R.id.tv_title
                                val titleView = ViewBindings.findChildViewById<TextView>(root, R.id.tv_title)
                                if (titleView != null) {
                                    icon.setImageResource(R.drawable.ic_share)
                                    icon.imageTintList = ColorStateList.valueOf(activity.getColor(R.color.color_accent_25))
                                    icon.backgroundTintList = ColorStateList.valueOf(activity.getColor(R.color.color_accent_8))
                                    titleView.text = title
                                    bodyView.text = body
                                    val dialog = DialogHelper.show(activity, layout)
                                    close.setOnClickListener { dialog.dismiss() }
                                    return
                                }
                            }
                        }
                    }
                    // Reached only when one of the four lookups returned null. missingId is
                    // advanced just before each lookup, so the message names the first view the
                    // layout lacks.
                    throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
                }
            }
        }
    }

    private suspend fun renderArchive(state: HostArchiveState) {
        val activity = activity as MiroLixArchiveActivity
        // Refresh is ended here when the state is not loading, and again once the list has been
        // submitted.
        if (!state.loading) activity.chrome.endRefresh()

        val items = state.items
        val display = if (items.isEmpty()) {
            // Loading takes precedence over failure when there are no items.
            if (state.loading) listOf(SkeletonState)
            else if (state.failed) listOf(ErrorState2)
            else listOf(
                EmptyStateRow(
                icon = R.drawable.ic_fire_archive,
                iconTintRes = R.color.color_amber_25,
                iconBgRes = R.color.color_amber_8,
                title = activity.getString(R.string.host_center_empty_archive_title),
                subtitle = activity.getString(R.string.host_center_empty_archive),
            ))
        } else {
            // Capacity covers the strip row and at most one footer.
            buildList(items.size + 2) {
                add(StripState(activity.getString(R.string.host_center_archive_strip)))
                items.forEach { item ->
                    val selectedId = activity.selectedAgencyId.value
                    // An id of zero or less means no agency is selected, so no row is highlighted.
                    val highlighted = selectedId > 0 && item.agencyId == selectedId
                    add(ArchiveHistoryRow(item, highlighted))
                }
                when {
                    // A failed page load shows the error footer even if loadingMore or hasMore is
                    // also set.
                    state.moreFailed -> add(FooterState(error = true))
                    state.loadingMore || state.hasMore -> add(FooterState(error = false))
                }
            }
        }
        val chrome = activity.chrome
        // endRefresh runs after the submitted list has been applied.
        activity.listController.submit(display) { chrome.endRefresh() }
    }

    private suspend fun renderEarnings(state: HostEarningsState) {
        val activity = activity as HostEarningsActivity
        if (!state.loading) activity.chrome.endRefresh()

        activity.chips.setRange(state.range)
        // A range change scrolls the list back to the top.
        val previous = activity.selectedRange
        // previous is null on the first render, so the initial state never scrolls.
        if (previous != null && previous != state.range) activity.chrome.binding.recycler.m0(0)
        activity.selectedRange = state.range
        val items = state.items
        val display = if (items.isEmpty()) {
            if (state.loading) listOf(SkeletonState)
            else if (state.failed) listOf(ErrorState2)
            else listOf(
                EmptyStateRow(
                icon = R.drawable.ic_coins_circle,
                iconTintRes = R.color.color_green_25,
                iconBgRes = R.color.color_green_8,
                title = activity.getString(
                    if (state.range.kind == RangePreset.TODAY) R.string.host_center_earnings_empty_today
                    else R.string.host_center_earnings_empty_range,
                ),
                subtitle = activity.getString(R.string.host_center_earnings_empty_sub),
                cta = if (state.range.kind == RangePreset.TODAY) {
                    // The call to action appears only for the TODAY range.
                    activity.getString(R.string.host_center_supporters_action)
                } else {
                    null
                },
            ))
        } else {
            buildList(items.size + 12) {
                val summary = state.summary
                // The summary card and top three are added only for a positive total. The history
                // header is added regardless.
                if (summary != null && summary.total > 0) {
                    add(
                        EarningsSummaryItem(
                            summary,
                            activity.getString(
                                R.string.host_center_earnings_range_caption,
                                DateFormats.wrapIsolate(DateFormats.formatDate(state.range.from)),
                                DateFormats.wrapIsolate(DateFormats.formatDate(state.range.to)),
                            ),
                        ),
                    )
                    // At most the first three supporters, in the order the summary lists them.
                    if (summary.supporters.isNotEmpty()) add(Top3Section(summary.supporters.take(3)))
                }
                add(SectionItem(activity.getString(R.string.host_center_earnings_history)))
                // Group the items by their local day; each day gets its own header.
                val zone = ZoneId.systemDefault()
                val today = LocalDate.now()
                // LinkedHashMap keeps days in the order their first item appears. A day whose
                // items are not adjacent is still merged under a single header.
                val byDay = LinkedHashMap<LocalDate, MutableList<HostEarningItemDto>>()
                items.forEach { item ->
                    byDay.getOrPut(Instant.ofEpochSecond(item.createdAt).atZone(zone).toLocalDate()) { mutableListOf() } += item
                }
                byDay.forEach { (day, dayItems) ->
                    val header = when (day) {
                        today -> activity.getString(R.string.host_center_date_today)
                        today.minusDays(1) -> activity.getString(R.string.host_center_date_yesterday)
                        else -> DateFormats.wrapIsolate(DateFormats.formatDate(day))
                    }
                    add(DayKey(header))
                    dayItems.forEachIndexed { j, row ->
                        val position = when {
                            // With one item for a day, it is SINGLE. With three items, they are
                            // FIRST, MIDDLE and LAST.
                            dayItems.size == 1 -> ItemPosition.SINGLE
                            j == 0 -> ItemPosition.FIRST
                            j == dayItems.size - 1 -> ItemPosition.LAST
                            else -> ItemPosition.MIDDLE
                        }
                        add(EarningItemKey(row, position))
                    }
                }
                when {
                    // Loading more is checked before a failed load, so a retry shows the spinner
                    // footer. The archive screen checks in the opposite order.
                    state.loadingMore -> add(FooterState(error = false))
                    state.moreFailed -> add(FooterState(error = true))
                    // The note is added only once there are no more pages to load.
                    state.hasMore -> add(FooterState(error = false))
                    else -> add(NoteItem(activity.getString(R.string.host_center_earnings_note)))
                }
            }
        }
        val chrome = activity.chrome
        activity.listCallbacks.submit(display) { chrome.endRefresh() }
    }

    private suspend fun renderSupporters(state: HostSupportersState) {
        val activity = activity as HostSupportersActivity
        if (!state.loading) activity.chrome.endRefresh()

        activity.chips.setRange(state.range)
        val summary = state.summary
        val display = if (summary == null) {
            // Unlike the other screens, a failure is shown in preference to the skeleton, even
            // while still loading.
            listOf(if (state.failed) ErrorState2 else SkeletonState)
        } else if (summary.supporters.isEmpty()) {
            listOf(
                EmptyStateRow(
                icon = R.drawable.ic_user_plus,
                iconTintRes = R.color.color_blue_25,
                iconBgRes = R.color.color_blue_8,
                title = activity.getString(R.string.host_center_supporters_empty_title),
                subtitle = activity.getString(R.string.host_center_supporters_empty_sub),
            ))
        } else {
            // Percentages are taken against the summary total, floored at 1 so a zero total cannot
            // divide by zero. For example, amount 250 of total 1000 gives 25.
            val total = summary.total.coerceAtLeast(1).toDouble()
            // Bar lengths are relative to the largest supporter. For example, amount 250 with a
            // maximum of 500 gives 0.5. maxOf cannot throw because an empty supporter list took
            // the branch above.
            val maxAmount = summary.supporters.maxOf { it.amount }.coerceAtLeast(1).toFloat()
            buildList(summary.supporters.size + 2) {
                add(
                    CaptionRangeKey(
                        activity.getString(
                            R.string.host_center_earnings_range_caption,
                            DateFormats.wrapIsolate(DateFormats.formatDate(state.range.from)),
                            DateFormats.wrapIsolate(DateFormats.formatDate(state.range.to)),
                        ),
                        activity.getString(R.string.host_center_supporters_received),
                    ),
                )
                summary.supporters.forEachIndexed { i, s ->
                    val percent = (100 * s.amount / total).roundToInt()
                    val position = when {
                        summary.supporters.size == 1 -> ItemPosition.SINGLE
                        i == 0 -> ItemPosition.FIRST
                        i == summary.supporters.size - 1 -> ItemPosition.LAST
                        else -> ItemPosition.MIDDLE
                    }
                    add(SupporterItem(s, percent, s.amount / maxAmount, position))
                }
                add(NoteItem(activity.getString(R.string.host_center_supporters_note)))
            }
        }
        activity.paginator.submit(display)
    }
}
