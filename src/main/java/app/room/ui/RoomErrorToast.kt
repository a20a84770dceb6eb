/*
 * Shows the room-not-exist string as a toast, but skips it when a lifecycle owner is found for the
 * context and is below RESUMED.
 */
package app.room.ui

import com.solvifen.app.R
import androidx.lifecycle.Lifecycle
import app.voice.room.LantaRenEntry

context(callbacks: RoomStateApplier)
internal suspend fun RoomConnectionManager.showRoomErrorToast() {
    with(callbacks) {
        val message = deps.getString(R.string.room_error_not_exist) as String
        val lifecycleOwner = LantaRenEntry.findLifecycleOwner(deps.context)
        // With no owner found, the toast is always shown.
        if (lifecycleOwner != null) {
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) showToast(message)
        } else {
            showToast(message)
        }
    }
}
