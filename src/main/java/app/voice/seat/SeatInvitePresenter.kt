/*
 * Keeps at most one pending seat invite and shows it as an InviteDialogFragment once the activity
 * can host it. Callers set pendingInvite, then call showPendingInvite directly or through
 * showPendingInviteWhenResumed, which waits for the resumed state. The invite is cleared only
 * after a successful show or when a dialog with the same tag is already added. A thrown
 * IllegalStateException schedules another try on the next resume.
 */
package app.voice.seat

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.voice.room.InviteDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.sheet.DialogShowHelper

internal class SeatInvitePresenter(
    private val callbacks: ActivityDeps,
) {
    /**
     * Stays non-null until a dialog is shown or one with the same tag is found already added.
     */
    var pendingInvite: PendingSeatInvite? = null
    /**
     * Holds only the retry launched after a failed show; it is cancelled before each new retry, so
     * at most one stored retry waits.
     */
    var dialogJob: Job? = null

    /** Shows the pending invite once the activity is resumed. */
    fun showPendingInviteWhenResumed(): Job =
        callbacks.activity.lifecycleScope.launch {
            callbacks.activity.lifecycle.withResumed { showPendingInvite() }
        }

    /**
     * Process and display the pending seat invite dialog, handling edge cases.
     */
    fun showPendingInvite() {
        val invite = pendingInvite ?: return
        val safeCallbacks = callbacks
        // A finishing or destroyed activity shows nothing but keeps the invite.
        if (safeCallbacks.isFinishing() as Boolean || safeCallbacks.isDestroyed() as Boolean) return
        val activity = safeCallbacks.activity
        val fm = activity.supportFragmentManager
        // Committing after state is saved would throw, so this returns and keeps the invite for a
        // later call.
        if (fm.isStateSaved) return
        val existing = fm.findFragmentByTag("VoiceSeatInviteDialog")
        // A dialog already added under this tag wins, and the new invite is dropped rather than
        // stacked.
        if (existing is androidx.fragment.app.DialogFragment && existing.isAdded) {
            pendingInvite = null
            return
        }
        try {
            val dialog =
                InviteDialogFragment().apply {
                    arguments =
                        Bundle().apply {
                            putInt("arg_room_id", invite.roomId)
                            putInt("arg_seat_id", invite.seatId)
                            putInt("arg_user_id", invite.userId)
                            putString("arg_title", invite.title)
                            putString("arg_message", invite.message)
                            // Null optional fields are stored as null values under their keys.
                            putString("arg_invite_token", invite.inviteToken)
                            putString("arg_inviter_name", invite.inviterName)
                            putString("arg_inviter_avatar_url", invite.inviterAvatarUrl)
                        }
                }
            // On a false result the invite stays set for a later attempt.
            if (DialogShowHelper.show(dialog, fm, "VoiceSeatInviteDialog")) {
                pendingInvite = null
            }
        } catch (error: IllegalStateException) {
            // Showing failed; retry once the activity is resumed again.
            dialogJob?.cancel()
            dialogJob =
                activity.lifecycleScope.launch {
                    activity.lifecycle.withResumed { showPendingInvite() }
                }
        }
    }
}
