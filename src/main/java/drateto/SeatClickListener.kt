/*
 * Handles taps for VoiceSeatDialogFragment's views and drives the seat toggle's request. For the
 * toggle it refuses while a battle is active; otherwise it marks the owner as joining, asks
 * joinService to switch the state, and once the call returns clears the flag and reacts to
 * DoneState, JoinNotAllowed or a failure. Around those steps it calls owner.updateToggleState, so
 * the pill shows the spinner and then the settled state.
 */
package drateto

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.state.DoneState
import app.state.JoinNotAllowed
import java.util.concurrent.CancellationException

/**
 * Click handler for the seat dialog's views, picked by `kind`.
 *
 * kind 0 → help button click: toggle helpText visibility
 * any other kind → toggle click: switches the seat state in a coroutine
 */
class SeatClickListener(
    private val owner: VoiceSeatDialogFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val helpText = owner.helpText
                // The help text flips between shown and removed from layout.
                helpText.visibility = if (helpText.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            else -> {
                // Taps that arrive while a request is pending are dropped.
                if (!owner.joining) {
                    if (owner.isBattleActive?.invoke() == true) {
                        Toast.makeText(owner.requireContext(), 2131889867, Toast.LENGTH_SHORT).show()
                        // The toggle stays enabled during a battle, so a toast reports the block
                        // here, and the refresh re-reads isBattleActive.
                        owner.updateToggleState()
                    } else {
                        val joinService = owner.joinService
                        // Without a service nothing changes: joining stays false and no spinner
                        // appears.
                        if (joinService == null) return
                        // Asks for the opposite of the current state: canJoin returning true sends
                        // false, while false or a missing callback sends true.
                        val lockResult = owner.canJoin?.invoke() != true
                        // Set before the refresh so it shows the spinner and disables the toggle.
                        owner.joining = true
                        owner.updateToggleState()
                        // Captured before launching, so the toasts below still have a context if
                        // the fragment has been detached by the time the call returns.
                        val appContext =
                            owner.requireContext().applicationContext
                        owner.lifecycleScope.launch {
                            // Any failure other than cancellation is treated as "no result".
                            val result = try {
                                joinService.toggleStarDisplay(owner.roomId, owner.seatIndex, lockResult)
                            } catch (e: CancellationException) {
                                // Rethrown so cancellation of lifecycleScope still ends the
                                // coroutine instead of being reported as a failed toggle.
                                throw e
                            } catch (e: Exception) {
                                null
                            }
                            owner.joining = false
                            when (result) {
                                is DoneState -> {
                                    owner.onJoined?.invoke()
                                    val displayResult = result.result
                                    if (displayResult != null) {
                                        owner.onResult?.invoke(displayResult)
                                    }
                                    owner.dismiss()
                                }
                                JoinNotAllowed -> {
                                    Toast.makeText(appContext, 2131889867, Toast.LENGTH_SHORT).show()
                                    // The pill is refreshed only while the fragment is still
                                    // added.
                                    if (owner.isAdded) {
                                        owner.updateToggleState()
                                    }
                                }
                                null -> {
                                    Toast.makeText(appContext, 2131890035, Toast.LENGTH_SHORT).show()
                                    if (owner.isAdded) {
                                        owner.updateToggleState()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
