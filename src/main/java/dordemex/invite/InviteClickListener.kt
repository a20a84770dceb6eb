/*
 * Handles clicks in the invite activity, choosing the action by kind: 0 and any unlisted kind open
 * the invites list, 1 sends an invite for the found search result, and 2 clears the search. Kinds
 * 1 and 2 find the input field through the profile section's component holder and work through the
 * view model's searchState.
 */
package dordemex.invite

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.viewModelScope
import app.dispatch4.ComponentHolder
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import kotlinx.coroutines.launch

class InviteClickListener(private val activity: DordeMexInviteActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                activity.openInvites()
            }
            1 -> {
                val holder = activity.binding.profileSection as ComponentHolder
                val context = (holder.primary as LinearLayout).context
                val imm = context.getSystemService(InputMethodManager::class.java)
                val inputView = holder.tertiary as EditText
                val input = inputView
                // Hides the keyboard before sending; if no InputMethodManager is returned, this
                // step is skipped.
                imm?.hideSoftInputFromWindow(input.windowToken, 0)
                val viewModel = activity.viewModel
                val state = viewModel.searchState.value
                val found = state as? FoundInvite
                // Only a found target that is not already sending goes on, so repeated taps during
                // a send start no second request.
                if (found != null && !(found as FoundInvite).sending) {
                    val loading = FoundInvite(
                        (found as FoundInvite).query,
                        (found as FoundInvite).target,
                        true
                    )
                    // Marking the state as sending before launching is what makes the check above
                    // reject later taps; processInvite still receives the earlier state, whose
                    // sending flag is false.
                    viewModel.searchState.value = loading
                    viewModel.viewModelScope.launch {
                        processInvite(viewModel, found)
                    }
                }
            }
            2 -> {
                val holder = activity.binding.profileSection as ComponentHolder
                val inputView = holder.tertiary as EditText
                // Clearing the text, cancelling the search and setting Idle together return the
                // screen to its empty search state.
                inputView.text?.clear()
                val viewModel = activity.viewModel
                viewModel.searchJob?.cancel()
                viewModel.searchState.value = InviteSearchState.Idle
                // Counts are refreshed after the reset, so the screen shows current numbers with
                // no search active.
                viewModel.refreshCounts()
            }
            else -> {
                activity.openInvites()
            }
        }
    }
}
