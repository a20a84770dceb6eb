/*
 * Collects a flow in one of three ways, chosen by branch. Branch 0 shows a status message and
 * branch 1 shows an honoree, both through the activity's toast view. Any other branch takes a Pair
 * of HostTransferState and AgencyLookupState and redraws the activity from it on every emission.
 * In that render, pull-to-refresh is ended once loading finishes, and the activity closes when a
 * status has no agency. Otherwise the render picks either a picker layout when no transfer is
 * active, or a transfer layout with status styling, timeline rows and a sending indicator.
 */
package app.mirolix

import app.ui.window.AgencyRowBinder
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity
import mirolix.LoadingState
import kotlinx.coroutines.flow.FlowCollector

class MiroLixUiCollector(
    val activity: MiroLixTransferActivity,
    val branch: Int
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Branches 0 and 1 ignore the emitted value.
        when (branch) {
            0 -> {
                val status = activity.toast
                status.show(status.container.context.getString(2131887253), null)
            }
            1 -> {
                val status = activity.toast
                status.showHonoree(Honoree(activity, 4))
            }
            else -> {
                // A value that is not a Pair throws ClassCastException here.
                val (state, lookupState) = value as Pair<HostTransferState, AgencyLookupState>
                val loading = state.loading
                // Clearing the flag makes cancelRefresh run only once per refresh, not on every
                // later emission with loading false.
                if (!loading && activity.isLoadingRows) {
                    activity.isLoadingRows = false
                    val pullRefreshController = activity.pullRefreshController
                    if (pullRefreshController != null) {
                        pullRefreshController.cancelRefresh()
                    }
                }
                val hostStatus = state.status
                val agency = if (hostStatus != null) hostStatus.agency else null
                // A loaded status without an agency closes the screen, and nothing is bound.
                if (hostStatus != null && agency == null) {
                    activity.finish()
                } else {
                    val activeAgency = if (hostStatus != null) hostStatus.transfer else null
                    // 0 is View.VISIBLE and 8 is View.GONE. frameSlot shows while the status is
                    // not loaded and has not failed; panelLeft shows only when it is not loaded
                    // and has failed.
                    activity.binding.frameSlot.root.setVisibility(if (hostStatus == null && !state.failed) 0 else 8)
                    val isFailed = state.failed
                    activity.binding.panelLeft.root.setVisibility(if (hostStatus != null || !isFailed) 8 else 0)
                    val binding11 = activity.binding
                    binding11.sectionFour.setVisibility(if (agency != null) 0 else 8)
                    // extraRowOne belongs to picker mode (agency, no transfer); extraRowTwo and
                    // detailRow belong to transfer mode. All three are hidden when there is no
                    // agency.
                    activity.binding.extraRowOne.setVisibility(if (agency == null || activeAgency != null) 8 else 0)
                    activity.binding.extraRowTwo.setVisibility(if (agency == null || activeAgency == null) 8 else 0)
                    activity.binding.detailRow.setVisibility(if (agency == null || activeAgency == null) 8 else 0)
                    // Reached when the status is still null: only the visibility changes above
                    // apply.
                    if (agency == null) return
                    if (activeAgency == null) {
                        val agencyListController = activity.picker
                        AgencyRowBinder.bind(activity.binding.sectionTwo, activity.getString(2131887271), agency, false)
                        // The Boolean returned by select decides whether the amount field is
                        // editable.
                        val z = agencyListController.select(lookupState, state.pickerSelection, emptySet(), false)
                        val binding13 = activity.binding
                        // The background depends on whether the lookup found a name with no error.
                        binding13.tabBar.setBackgroundResource(if (lookupState.agencyName != null && lookupState.error == null) 2131231272 else 2131231271)
                        activity.binding.amountText.setEnabled(z)
                    } else {
                        var replacementAgency = state.target
                        if (replacementAgency == null) {
                            // With no target chosen, a placeholder is built from the transfer's
                            // toCode and toName, with null becoming "".
                            replacementAgency = MiroLixAgencyDto(0, activeAgency.toCode ?: "", activeAgency.toName ?: "", null, null, "", null)
                        }
                        AgencyRowBinder.bind(activity.binding.panelRight, activity.getString(2131887308), agency, false)
                        AgencyRowBinder.bind(activity.binding.targetPanel, activity.getString(2131887444), replacementAgency, true)
                        // The status is trimmed and compared case-insensitively, so " Approved "
                        // counts as approved.
                        val isApproved = activeAgency.status.trim().equals("approved", ignoreCase = true)
                        if (isApproved) {
                            val binding9 = activity.binding
                            AgencyRowBinder.applyStatusStyle(binding9.infoLabel, 2131100009, 2131100008, 2131232159, activity.getString(2131887456))
                        } else {
                            val binding8 = activity.binding
                            AgencyRowBinder.applyStatusStyle(binding8.infoLabel, 2131099984, 2131099983, 2131232171, activity.getString(2131887466))
                        }
                        // The time is read once, so the elapsed label is relative to this render.
                        val now = System.currentTimeMillis()
                        val instantParse = DateFormats.parseInstant(activeAgency.requestedAt)
                        // If requestedAt cannot be parsed, a fixed string is shown instead of an
                        // elapsed time.
                        val requestedAt = if (instantParse != null)
                            AgencyRowBinder.formatElapsed(activity, instantParse, now)
                        else
                            activity.getString(2131886625)
                        // Emptied on each render, before the timeline items are added.
                        activity.binding.actionRow.removeAllViews()
                        activity.addTimelineItem(LoadingState.DONE, activity.getString(2131887424), requestedAt, false)
                        // Both paths add three rows after the requested row, and only the last row
                        // passes true.
                        if (isApproved) {
                            val effAt = DateFormats.parseInstant(activeAgency.effectiveAt)
                            val effectiveAt = if (effAt != null) DateFormats.formatDate(effAt) else null
                            activity.addTimelineItem(LoadingState.DONE, activity.getString(2131887417), activity.getString(2131887418), false)
                            // If effectiveAt cannot be parsed, the label falls back to the same
                            // string that the pending path shows in its last row.
                            val nextLabel = if (effectiveAt != null)
                                activity.getString(2131887421, DateFormats.wrapArg(effectiveAt))
                            else
                                activity.getString(2131887420)
                            activity.addTimelineItem(LoadingState.NOW, activity.getString(2131887419), nextLabel, true)
                        } else {
                            activity.addTimelineItem(LoadingState.WAIT, activity.getString(2131887422), activity.getString(2131887423), false)
                            activity.addTimelineItem(LoadingState.NEXT, activity.getString(2131887419), activity.getString(2131887420), true)
                        }
                        AgencyRowBinder.bindBanner(activity.binding.logoView, BadgeTone.PURPLE, 2131232172, activity.getString(2131887329, DateFormats.wrapArg(agency.name)))
                        val binding7 = activity.binding

                        // While sending, the button is disabled with blank text and the loading
                        // view is visible.
                        val sending = state.sending
                        binding7.progressIndicator.setEnabled(!sending)
                        val binding6 = activity.binding
                        binding6.progressIndicator.setText(if (!sending) activity.getString(2131887265) else "")
                        val binding5 = activity.binding
                        binding5.loadingView.setVisibility(if (!sending) 8 else 0)
                    }
                }
            }
        }
    }

}
