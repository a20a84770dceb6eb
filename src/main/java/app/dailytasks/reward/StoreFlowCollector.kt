/*
 * Collector that pushes daily tasks data into the reward dialog fragment. Kind 0 renders each
 * DailyTasksUiState into the fragment's binding; any other kind handles RewardEvent values by
 * showing toasts and calling the claimed callback. Equality and hashing go through
 * functionDelegate, a reference to render or onEvent chosen by kind, so two collectors for the
 * same fragment and kind compare equal.
 */
package app.dailytasks.reward

import android.view.View
import android.widget.Toast
import app.dispatch3.DispatchRunnable
import app.helpers.AppHelpers
import app.text.TextResolver
import app.util2.AppUtils
import com.solvifen.app.R
import app.dailytasks.CheckinClaimed
import app.dailytasks.ClaimErrorEvent
import app.dailytasks.DailyTasksUiState
import app.dailytasks.RewardEvent
import app.dailytasks.RewardTotalEvent
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector

internal class StoreFlowCollector(
    private val store: RewardDialogFragment,
    private val kind: Int,
) : FlowCollector<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() =
            when (kind) {
                0 -> AdaptedFunctionReference(2, store, RewardDialogFragment::class.java, "render", "render(Lapp/dailytasks/DailyTasksUiState;)V", 4)
                else -> AdaptedFunctionReference(2, store, RewardDialogFragment::class.java, "onEvent", "onEvent(Lapp/dailytasks/RewardEvent;)V", 4)
            }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val ui = value as DailyTasksUiState
                // A null binding means the view is gone, so the value is dropped without touching
                // any view.
                val binding = store.binding ?: return
                val state = ui.state
                val busy = ui.busy
                if (state?.checkin?.canClaim == true) {
                    val checkin = state.checkin
                    val context = store.requireContext()
                    val texts = TextResolver(context, 20)
                    val rewards = AppUtils.buildRewardList(checkin, authPromptLayoutParams = checkin.authPromptLayoutParams)
                    val reward = rewards.firstOrNull()
                    // authPromptLayoutParams serves as a streak count out of 7. At 3 the label is
                    // formatted with 3 and 7 and the ring reads get money. At exactly 7 the ring
                    // reads claim now and the glow becomes active.
                    val full = checkin.authPromptLayoutParams == 7
                    binding.companionLabel.text = texts.getFormattedString(R.string.daily_tasks_consecutive_days, checkin.authPromptLayoutParams, 7)
                    binding.progressRing.setText(if (full) R.string.daily_tasks_claim_now else R.string.daily_tasks_get_money)
                    store.ringBackground?.let { background ->
                        if (background.highlighted != full) {
                            background.highlighted = full
                            background.updateShader(background.bounds)
                            background.invalidateSelf()
                        }
                    }
                    val statuses = AppUtils.buildWeekStatuses(checkin)
                    // The week row is reassigned and redrawn only when its statuses differ.
                    if (statuses != binding.weekProgress.states) {
                        binding.weekProgress.states = statuses
                        binding.weekProgress.invalidate()
                    }
                    binding.rewardArt.bind(reward)
                    // All rewards are listed, joined by a plus sign, while the art and the
                    // validity text use only the first reward.
                    binding.rewardTitle.text =
                        rewards.joinToString(
                            separator = " + ",
                            transform = RewardLabelMapper(texts, 1),
                        )
                    binding.rewardValidity.text =
                        reward?.let {
                            if (it.type == "crystals") {
                                context.getString(R.string.daily_tasks_reward_permanently)
                            } else {
                                texts.getString(IntArray(0), R.plurals.daily_tasks_reward_valid_days, it.durationDays)
                            }
                        }.orEmpty()
                    // A busy key equal to "checkin" marks the claim as in flight. Claim and close
                    // are disabled and the spinner is shown.
                    store.claimPending = busy == "checkin"
                    // The fragment's claim state and every control below follow this one flag.
                    // While a claim runs, the close button is dimmed to 35%.
                    store.updateClaimState(claimEnabled = !store.claimPending)
                    binding.claimButton.isEnabled = !store.claimPending
                    binding.extraSlot.visibility = if (store.claimPending) View.INVISIBLE else View.VISIBLE
                    binding.claimProgress.visibility = if (store.claimPending) View.VISIBLE else View.GONE
                    binding.closeButton.isEnabled = !store.claimPending
                    binding.closeButton.alpha = if (store.claimPending) 0.35f else 1f
                } else if (busy == null) {
                    binding.rootLayout.post(DispatchRunnable(store, 4))
                }
            }

            else -> {
                // The cast assumes this kind only ever receives RewardEvent values.
                // RewardTotalEvent causes no action here.
                when (val event = value as RewardEvent) {
                    is CheckinClaimed -> {
                        AppHelpers.showRewardToast(store.requireActivity(), event.rewards)
                        store.onClaimed()
                    }
                    is ClaimErrorEvent -> {
                        Toast.makeText(store.requireContext(), event.messageRes, Toast.LENGTH_SHORT).show()
                    }
                    is RewardTotalEvent -> Unit
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        other is FlowCollector<*> &&
            other is FunctionAdapter &&
            functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
