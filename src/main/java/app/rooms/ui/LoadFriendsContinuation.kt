/*
 * Loads the signed-in user's friends into the picker dialog, then reapplies its filter. The
 * loading state appears only if the work outlasts the 180 ms delay. The finally block clears it on
 * every exit path. Cancellation is rethrown, and other failures show a toast while the dialog
 * still has a context.
 */
package app.rooms.ui

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import app.bridge2.SkeletonBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.profile.relations.RelationType
import app.session2.UserSession2

internal suspend fun loadFriends(dialog: RoomMemberPickerDialog): Unit {
    var spinnerJob: Job? = null
    try {
        // Show the loading state only if loading takes longer than 180 ms
        spinnerJob = dialog.viewLifecycleOwner.lifecycleScope.launch {
            delay(180)
            dialog.setLoading(true)
        }
        val context = dialog.requireContext()
        // With no signed-in user it returns early, and the finally block still stops the spinner.
        val userId = UserSession2.getUserId(context) ?: return
        val relations = SkeletonBinding(context).loadRelations(RelationType.FRIENDS, userId)
        // The full list must be stored before applyFilter, which works from it.
        dialog.originalMembers = relations
        dialog.applyFilter()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        dialog.context?.let { Toast.makeText(it, R.string.friends_load_failed, Toast.LENGTH_SHORT).show() }
    } finally {
        spinnerJob?.cancel()
        dialog.setLoading(false)
    }
}
