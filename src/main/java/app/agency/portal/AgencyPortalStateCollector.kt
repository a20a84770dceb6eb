/*
 * Consumes view model flows for the portal activity: with kind 0 it turns each screen state into
 * view updates, and with any other kind it reacts to one-off markers. Rendering first hands
 * loading and skeleton handling to RoundBuilder. It then either shows a closing dialog for a
 * recoverable error or fills the panels from the content and rebuilds the click listeners around
 * the new snapshot. The activity's savedIndex carries over between emissions and keeps the offline
 * banner from being reshown for the same failure count. Marker handling reads the current content
 * from the view model's state flow, not from the emitted value.
 */
package app.agency.portal

import android.content.Intent
import android.view.View
import app.agency.ActivityStyler
import app.agency.MessageType
import app.agency.ScreenState
import app.agency.DateFormats
import app.util2.AppUtils
import app.util.RoundBuilder
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import app.agency.portal.DordeMexPortalViewModel
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

// kind 0 renders the screen state, any other kind handles one-shot view model events.
class AgencyPortalStateCollector(
    private val activity: DordeMexPortalActivity,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val activity = activity
        when (kind) {
            // Kind 0 expects DordeMexScreenState values; a different type fails the cast.
            0 -> {
                // Because of erasure only the ScreenState part is checked here, so a wrong content
                // type would only fail later, when the content is used as DordeMexPortalUi.
                @Suppress("UNCHECKED_CAST")
                val state = value as ScreenState<DordeMexPortalUi>
                // Refreshing stops as soon as a state arrives that is not loading.
                if (!state.loading) {
                    // A null refreshController means there is nothing to hide.
                    activity.refreshController?.scheduleHide()
                }
                val binding = activity.binding
                val skeleton = binding.skeleton.root as DordeMexSkeletonLayout
                RoundBuilder.bindLoadingState(
                    state,
                    skeleton,
                    binding.avatarRow,
                    binding.contentRoot,
                    activity.viewModel::refresh,
                )
                if (state.hasRecoverableError()) {
                    // Confirming the dialog finishes the activity, and none of the content binding
                    // below runs for this state.
                    ActivityStyler.showActionDialog(
                        activity = activity,
                        type = MessageType.INFO,
                        title = activity.getString(2131888083),
                        message = activity.getString(2131888082),
                        onConfirm = { activity.finish() },
                    )
                } else {
                    val ui = state.content
                    if (ui != null) {
                        val exists = ui.exists
                        // exists and broker select exactly one of three panels: exists shows
                        // content, neither flag shows the empty panel, and broker without exists
                        // shows the error layout. Example: exists=false and broker=true hide
                        // content and empty and show the error root.
                        binding.contentPanel.visibility = if (exists) View.VISIBLE else View.GONE
                        val broker = ui.broker
                        binding.emptyPanel.visibility =
                            if (!exists && !broker) View.VISIBLE else View.GONE
                        binding.errorBinding.root.visibility =
                            if (!exists && broker) View.VISIBLE else View.GONE
                        val username = ui.username
                        if (exists) {
                            binding.hostText.text = ui.host
                            // Listeners are replaced on every emission with the new ui, since each
                            // listener keeps the snapshot it was given; actions 0 to 3 map to copy
                            // host, open link, copy username and change password.
                            binding.codeCopyButton.setOnClickListener(
                                AgencyPortalClickListener(activity, ui, 0)
                            )
                            binding.linkButton.setOnClickListener(
                                AgencyPortalClickListener(activity, ui, 1)
                            )
                            binding.usernameText.text = username
                            binding.usernameCopyButton.setOnClickListener(
                                AgencyPortalClickListener(activity, ui, 2)
                            )
                            val today = LocalDate.now()
                            val lastLogin = ui.lastLoginAt
                            // formatDaysAgo measures from lastLoginAt to today's local date; with
                            // no login time a fixed label is used instead.
                            val loginLabel = if (lastLogin != null) {
                                val daysText = AppUtils.formatDaysAgo(
                                    activity,
                                    lastLogin,
                                    today,
                                )
                                activity.getString(2131888129, daysText)
                            } else {
                                activity.getString(2131888131)
                            }
                            binding.lastLoginText.text = loginLabel
                            // changedNow takes precedence over any stored timestamp; otherwise
                            // passwordChangedAt is read as epoch seconds, formatted with the
                            // shared date format and wrapped before it goes into the label.
                            val passwordLabel = if (ui.changedNow) {
                                activity.getString(2131888124)
                            } else {
                                val changedAt = ui.passwordChangedAt
                                if (changedAt != null) {
                                    val formatted = DateFormats.epochSecondsToDate(changedAt)
                                        .format(DateFormats.dateFormat)
                                    activity.getString(2131888125, DateFormats.wrapInIsolate(formatted))
                                } else {
                                    activity.getString(2131888130)
                                }
                            }
                            binding.passwordChangedText.text = passwordLabel
                            binding.changePasswordButton.setOnClickListener(
                                AgencyPortalClickListener(activity, ui, 3)
                            )
                        } else {
                            // Without an account the username value is reused as the displayed URL
                            // text, and its row is hidden when that value is null or empty.
                            binding.urlContainer.visibility =
                                if (username.isNullOrEmpty()) View.GONE else View.VISIBLE
                            binding.urlText.text = username
                            val busy = ui.creating
                            // While creating is true, the create button is disabled and dimmed to
                            // 60% opacity.
                            binding.createButton.isEnabled = !busy
                            binding.createButton.alpha = if (busy) 0.6f else 1.0f
                        }
                    }
                    if (state.hasContentAndError()) {
                        // savedIndex remembers the last failure count that produced a banner, so
                        // the banner shows once per new count. Example: savedIndex 1 and failures
                        // 2 show the banner and store 2. Another emission with failures 2 shows
                        // nothing, and because the next check is also false, the banner is left as
                        // it is.
                        val current = activity.savedIndex
                        val viewing = state.failures
                        if (viewing != current) {
                            activity.savedIndex = viewing
                            activity.statusBarController.showOfflineBanner(activity.viewModel::refresh)
                            return
                        }
                    }
                    // Once content is no longer paired with an error, any visible banner is
                    // removed; savedIndex is left unchanged.
                    if (!state.hasContentAndError()) {
                        activity.statusBarController.hideBannerIfShown()
                    }
                }
            }

            else -> {
                // The cast throws for values that are not a PortalMarker;
                // AgencyResolveContinuation is matched with ==.
                val failure = value as PortalMarker
                if (failure == AgencyResolveContinuation) {
                    val currentPortal =
                        activity.viewModel.stateFlow.value.content
                    if (currentPortal != null) {
                        val host = currentPortal.host
                        val username = currentPortal.username
                        // When the content is null there is nothing to pass, and the marker is
                        // dropped without any visible effect.
                        val intent = Intent(
                            activity,
                            DordeMexPortalPasswordActivity::class.java,
                        )
                            .putExtra("host", host)
                            .putExtra("username", username)
                            .putExtra("broker", currentPortal.broker)
                        activity.resultLauncher.launch(intent)
                    }
                    return
                }
                if (failure !is PortalFailure) {
                    throw NoWhenBranchMatchedException()
                }
                // Failure markers surface their error through the status bar controller rather
                // than a dialog.
                activity.statusBarController.showError(failure.error)
            }
        }
    }
}
