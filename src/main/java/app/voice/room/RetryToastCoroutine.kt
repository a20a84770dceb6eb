/*
 * Refreshes the room's member cache for an invite dialog. If that throws while the dialog has no
 * items, it shows a load-failed toast and closes the dialog.
 */
package app.voice.room

import android.widget.Toast
import com.solvifen.app.R
import kotlinx.coroutines.CoroutineScope

internal class RetryToastCoroutine(
    private val dialog: InviteSeatDialogFragment,
    private val items: List<*>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            VoiceMemberCache.refreshMembers(dialog.roomId, true, 0L)
            return
        } catch (error: Exception) {
            // When rows are already listed, a failed refresh is ignored and the dialog stays open.
            // With no context, nothing is shown or dismissed.
            if (items.isEmpty()) {
                val context = dialog.context
                context?.let {
                    Toast.makeText(it, it.getString(R.string.voice_invite_load_failed), Toast.LENGTH_SHORT)
                        .show()
                    dialog.dismiss()
                }
            }
            return
        }
    }
}
