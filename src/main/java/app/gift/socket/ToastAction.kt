/*
 * Applies the room's chat-muted flag, then shows a short toast with the given string resource.
 * When a lifecycle owner is found for the context, the toast appears only if that owner is at
 * least RESUMED. The flag is always set, even when the toast is skipped.
 */
package app.gift.socket

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle

internal class ToastAction(
    private val owner: RoomEventHandler,
    private val visible: Boolean,
    @param:StringRes private val messageRes: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val roomHost: RoomEventHost = this.owner.roomHost
        roomHost.setIsChatMutedInRoom(this.visible)
        val context: Context = roomHost.context
        val message: CharSequence = roomHost.getString(this.messageRes)
        val lifecycleOwner = findLifecycleOwner(context)
        if (lifecycleOwner != null) {
            val currentState = lifecycleOwner.lifecycle.currentState
            val resumed = Lifecycle.State.RESUMED
            // Only show the toast while the screen is resumed.
            if (currentState.isAtLeast(resumed)) {
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, message, 0).show()
            }
        } else {
            // With no lifecycle owner found, the toast is shown without any state check.
            Toast.makeText(context, message, 0).show()
        }
        return Unit
    }
}
