package app.agency.archive

import android.view.View
import app.agency.ActivityStyler
import app.agency.DateFormats
import app.agency.MessageType
import app.agency.ScreenState
import app.util.RoundBuilder
import app.util2.AppUtils
import agency2.BrokerState
import agency2.EmptyContent
import agency2.EndedState
import agency2.EntryContent
import agency2.EntryNavClickListener
import agency2.OwnerState
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity
import kotlinx.coroutines.flow.FlowCollector

// Renders each emitted screen state into the agency entry page: the owner or
// broker card, the ended or not-affiliated dialogs, and the offline banner.
class EarningsCallback(
    val activity: DordeMexEntryActivity
) : FlowCollector<ScreenState<EntryContent>> {

    override suspend fun emit(state: ScreenState<EntryContent>) {
        // The refresh indicator stays up while a load is still running.
        if (!state.loading) {
            activity.refreshController?.scheduleHide()
        }
                val b = activity.binding

                RoundBuilder.bindState(
                    state = state,
                    skeleton = b.skeleton.payload,
                    avatarRow = b.avatarRow,
                    contentArea = b.card,
                    onRetry = activity.viewModel::refresh
                )

                when (val content = state.content) {
                    is OwnerState -> {
                        val role = AgencyRole.OWNER
                        activity.bindEntryCard(b.entryCard, content.agency, role)
                        b.entryCard.titleView.setText(R.string.my_agency_entry_owner_title)
                        // The same card is reused across states, so each branch sets valueView's
                        // visibility itself. Owner hides it and broker shows it.
                        b.entryCard.valueView.visibility = View.GONE
                        b.entryCard.detailView.text = activity.getString(
                            R.string.my_agency_entry_owner_detail_template,
                            AppUtils.getQuantityText(R.plurals.members, content.membersCount, activity),
                            AppUtils.getQuantityText(R.plurals.brokers, content.brokersCount, activity)
                        )
                        b.entryCard.iconView.setImageResource(R.drawable.ruble)
                        b.entryCard.labelView.setText(R.string.my_agency_entry_settlement_label)
                        val settlementText = if (content.pendingRequestsCount > 0)
                            activity.getString(R.string.my_agency_entry_settlement_pending, AppUtils.formatDateLong(content.pendingRequestsCount))
                        else
                            activity.getString(R.string.my_agency_entry_settlement_history)
                        b.entryCard.valueTextView.text = settlementText
                        // The divider is visible only while there are pending requests.
                        b.entryCard.divider.visibility = if (content.pendingRequestsCount > 0) View.VISIBLE else View.GONE
                        b.entryCard.actionView.setOnClickListener(EntryNavClickListener(activity, 0))
                        activity.bindBanners(content.agency, role)
                    }

                    is BrokerState -> {
                        val role = AgencyRole.BROKER
                        activity.bindEntryCard(b.entryCard, content.agency, role)
                        b.entryCard.titleView.setText(R.string.my_agency_entry_broker_title)
                        val code = content.brokerCode
                        b.entryCard.subtitleView.text = DateFormats.formatLabel(code)
                        // An empty broker code hides the subtitle rather than leaving a blank row.
                        b.entryCard.subtitleView.visibility = if (code.isNotEmpty()) View.VISIBLE else View.GONE
                        b.entryCard.valueView.visibility = View.VISIBLE
                        b.entryCard.valueView.text = DateFormats.formatLabel(DateFormats.formatPercent(content.commissionPercent))
                        val tview = b.entryCard.valueView
                        val ctx = tview.context
                        // mutate() gives this drawable its own state, so the bounds and white tint
                        // set below do not carry over to other uses of the same resource.
                        val trend = ctx.getDrawable(R.drawable.ic_trend_up)?.mutate()
                        trend?.let {
                            // Converts 11dp to pixels, e.g. density 3.0 gives 33px. Explicit
                            // bounds are required because setCompoundDrawablesRelative draws with
                            // the drawable's own bounds.
                            val s = (ctx.resources.displayMetrics.density * 11f).toInt()
                            it.setBounds(0, 0, s, s)
                            it.setTint(ctx.getColor(android.R.color.white))
                        }
                        tview.setCompoundDrawablesRelative(trend, null, null, null)
                        b.entryCard.detailView.text = AppUtils.getQuantityText(R.plurals.members, content.membersCount, activity)
                        b.entryCard.iconView.setImageResource(R.drawable.wallet)
                        val valueTextView = b.entryCard.valueTextView
                        val labelTv = b.entryCard.labelView
                        val agency = content.agency
                        val share = content.lastShareCents
                        // Without a last share, both the label and the value fall back to fixed
                        // placeholder strings.
                        if (share != null) {
                            val endMs = content.lastPeriodEnd
                            val periodLabel = AppUtils.formatMonthName(activity, agency.rank, endMs)
                            // An empty period label falls back to the label without a period.
                            labelTv.text =
                                if (periodLabel.isEmpty()) activity.getString(R.string.my_agency_entry_last_payout_label)
                                else activity.getString(R.string.my_agency_entry_last_payout_period, periodLabel)
                            valueTextView.text = AppUtils.formatDurationText(activity, share.toLong())
                        } else {
                            labelTv.setText(R.string.my_agency_entry_last_payout_label)
                            valueTextView.setText(R.string.my_agency_entry_last_payout_empty)
                        }
                        b.entryCard.divider.visibility = View.GONE
                        b.entryCard.actionView.setOnClickListener(EntryNavClickListener(activity, 1))
                        activity.bindBanners(agency, role)
                    }

                    is EndedState -> {
                        // An empty agency name switches to the generic body that names no agency.
                        val bodyText = if (content.agencyName.isEmpty())
                            activity.getString(R.string.my_agency_entry_ended_body_generic)
                        else
                            activity.getString(R.string.my_agency_entry_ended_body, content.agencyName)
                        ActivityStyler.showActionDialog(
                            activity,
                            MessageType.ENDED,
                            bodyText,
                            activity.getString(R.string.my_agency_entry_ended_title),
                            activity::finish
                        )
                    }

                    // Both the ended dialog and this one finish the activity when their action
                    // runs.
                    EmptyContent -> {
                        ActivityStyler.showActionDialog(
                            activity,
                            MessageType.INFO,
                            activity.getString(R.string.my_agency_entry_not_tied_body),
                            activity.getString(R.string.my_agency_entry_not_tied_title),
                            activity::finish
                        )
                    }

                    // Null content binds no card; only bindState above has acted on this state.
                    null -> { }
                }

                // The card area stays visible only when the content carries an agency.
                val hasContent = state.content?.agency != null
                // This only ever hides the card; nothing in this method makes it visible again.
                // Null content also lands here.
                if (!hasContent) {
                    activity.binding.card.visibility = View.GONE
                }

                if (state.hasContentAndError()) {
                    // The banner is shown only when the failures value differs from the one last
                    // recorded, so repeated emissions with the same failures do not show it again.
                    if (state.failures != activity.pendingTab) {
                        activity.pendingTab = state.failures
                        activity.toast.showOfflineBanner(activity.viewModel::refresh)
                    }
                } else {
                    // Any state that does not have both content and an error clears a banner left
                    // over from an earlier failure.
                    activity.toast.hideBannerIfShown()
                }
    }
}
