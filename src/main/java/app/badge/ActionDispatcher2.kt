/*
 * Runs one of several screen actions as a no-argument function reference, chosen by caseIndex,
 * with the function reference's receiver cast to the screen or view model that case works on. Most
 * cases cancel a running job before launching its replacement in the owner's lifecycle or view
 * model scope, so repeated triggers never stack jobs. Case 4 only reads state and builds a voice
 * bubble state, and case 24 returns data rather than Unit. A caseIndex with no branch does nothing
 * and returns Unit.
 */
package app.badge

import android.content.res.ColorStateList
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.chat2.FeedFragment
import app.dailytasks.DailyTasksManager
import app.dailytasks.reward.PullRefreshJob
import app.dispatch3.VoiceBubbleManager
import app.dispatch3.VoiceBubbleState
import app.mirolix.DateFormats
import app.mirolix.DialogHelper
import app.mirolix.MiroLixDialogAction
import app.mirolix.MiroLixHistoryViewModel
import app.mirolix.AgencyRankStore
import app.mirolix.MiroLixStatsViewModel
import app.mirolix.HostEarningsViewModel
import app.invitation.ConcurrentRunner
import app.invitation.InvitationPullRefresher
import app.invitation.InvitationRefreshCoroutine
import app.levels2.LevelsFragment
import app.levels2.SubmitResultJob
import app.profile.edit.MediaGridClickListener
import app.ui.binding.HeaderBinding
import app.ui.window.AgencyRowBinder
import app.vip.center.ActivityCallbackAdapter
import app.cybeza.VoiceSessionController
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.invitation.ui.InvitationActivity
import com.solvifen.app.feature.settings.ui.PasswordActivity
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import java.time.LocalDate
import java.util.Locale
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [ActionDispatcher]'s cases (0, the profile home's delayed counter refresh over `DelayedDismissCoroutine` and
 * `relationsController.setRefreshing`, which stand nowhere; 4, 5, 22, 24): references to
 * members of screens that no file of this tree holds. No file constructs ActionDispatcher with
 * these cases. Kept out of the build, under its own name so the two never meet.
 */
class ActionDispatcher2(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val caseIndex: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    /**
     * Each branch casts receiver to the type it needs, so a receiver of any other type throws
     * ClassCastException instead of being skipped.
     */
    override operator fun invoke(): Any? {
        when (caseIndex) {
            // Does nothing while the fragment has no context. Otherwise the old counter job is
            // cancelled first, so only one runs, and the new one lives in the view lifecycle
            // scope, so it stops when the view is destroyed.
            0 -> {
                val fragment = receiver as ProfileHomeFragment
                val context = fragment.context
                if (context != null) {
                    val applicationContext = context.applicationContext
                    if (applicationContext != null) {
                        fragment.counterJob?.cancel(null)
                        fragment.counterJob = fragment.viewLifecycleOwner.lifecycleScope.launch(block = DelayedDismissCoroutine(fragment, applicationContext))
                        fragment.relationsController?.setRefreshing(true)
                    }
                }
                return Unit
            }
            4 -> {
                val snapshot = VoiceSessionController.snapshot()
                val roomId = VoiceBubbleManager.currentRoomId
                // A snapshot from another room yields the default VoiceBubbleState. For example,
                // snapshot room 7 against bubble room 9 gives the default, while equal ids copy
                // onSeat, micMuted and connected.
                if (snapshot.roomId != roomId) {
                    return VoiceBubbleState()
                }
                return VoiceBubbleState(snapshot.onSeat, snapshot.micMuted, snapshot.connected)
            }
            5 -> {
                val activity = receiver as DailyTasksActivity
                val scheduleSync = DailyTasksManager.scheduleSync(activity)
                // A null result from scheduleSync means there is nothing to wait for, so the pull
                // indicator is closed at once. Otherwise PullRefreshJob runs in the activity's
                // scope with that result.
                if (scheduleSync == null) {
                    activity.pullRefresh.finishRefresh()
                } else {
                    activity.lifecycleScope.launch(block = PullRefreshJob(scheduleSync, activity))
                }
                return Unit
            }
            22 -> {
                val activity = receiver as InvitationActivity
                // Both the screen's load job and the view model's summary job are cancelled, so a
                // second pull restarts the refresh instead of running beside the first.
                activity.loadJob?.cancel(null)
                val inviteUiVm = activity.viewModel
                inviteUiVm.summaryJob?.cancel(null)
                val summaryJob = inviteUiVm.viewModelScope.launch { InvitationRefreshCoroutine(inviteUiVm).run() }
                inviteUiVm.summaryJob = summaryJob
                // Tab ordinal 0 reloads invitees and 1 reloads invite records. Any other ordinal
                // throws NoWhenBranchMatchedException.
                val listJob = when (inviteUiVm.uiState.value.tab.ordinal) {
                    0 -> inviteUiVm.loadInvitees(true, true)
                    1 -> inviteUiVm.loadInviteRecords(true, true)
                    else -> throw NoWhenBranchMatchedException()
                }
                val combinedJob = inviteUiVm.viewModelScope.launch(block = ConcurrentRunner(summaryJob, listJob))
                // The pull refresher is handed the job that runs the summary and list jobs
                // together, so it waits on both.
                activity.loadJob = activity.lifecycleScope.launch { InvitationPullRefresher(combinedJob, activity).refreshAfterJob() }
                return Unit
            }
            24 -> {
                // Returns each state's data in the order allStates gives them.
                return (receiver as FeedFragment).allStates().map { it.data }
            }
            23 -> {
                val fragment = receiver as LevelsFragment
                // The state is read before reloadLevels starts, so SubmitResultJob receives the
                // state as it was before the reload.
                val uiState = fragment.viewModel.uiState.value
                val reloadJob = fragment.viewModel.reloadLevels(true)
                fragment.viewLifecycleOwner.lifecycleScope.launch { SubmitResultJob(reloadJob, fragment, uiState).invokeSuspend() }
                return Unit
            }
            25 -> {
                (receiver as h.y_2).e()
                return Unit
            }
            26 -> {
                (receiver as h.y_2).e()
                return Unit
            }
        }
        return Unit
    }
}
