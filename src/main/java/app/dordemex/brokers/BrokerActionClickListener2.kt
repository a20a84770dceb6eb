package app.dordemex.brokers

import androidx.lifecycle.viewModelScope
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The kinds of [BrokerActionClickListener] that another version of the add-broker screen built (4–8): submit and
 * step-advance calls and a SubmitBrokerCoroutine over a view model with `submit`, `tryAdvanceStep`, `mutableUi`
 * and a `submitting` flag, which the standing DordeMexBrokersViewModel doesn't have. No file constructs these
 * kinds (the screen builds 0–3 and 10). Kept out of the build, under its own name so the two never meet.
 */
class BrokerActionClickListener2(
    val activity: DordeMexAddBrokerActivity,
    val kind: Int,
) {

    fun onClick() {

        when (kind) {

            4, 6 -> activity.getViewModel().submit()

            5, 7 -> activity.getViewModel().tryAdvanceStep()

            8 -> {

                val viewModel = activity.getViewModel()

                val state = viewModel.mutableUi

                val current = state.value

                val candidate = current.candidate

                // Submits only once a candidate is chosen, the terms are agreed and no request is running.
                if (candidate != null && current.agreed && !current.submitting) {

                    // The submitting flag is set before the coroutine is launched, so a second tap
                    // in between fails the check above.
                    state.update { it.copy(submitting = true) }

                    viewModel.viewModelScope.launch {

                        SubmitBrokerCoroutine(viewModel, candidate, current).invoke()

                    }

                }

            }

        }
    }
}
