package app.gift.socket

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import app.voice.room.LantaRenEntry
import java.util.Locale

/**
 * Runs on the UI thread; kind 0 treats the int as a string resource id, any other kind treats it
 * as a plain number.
 */
class ToastAction3(
  private val host: RoomDeps3,
  private val messageResId: Int,
  private val kind: Int,
) : () -> Unit {
  override fun invoke() {
    when (kind) {
      // Shows the string resource as a toast, only while the owning screen is resumed
      0 -> {
        val appContext = host.context
        val msg = appContext.getString(messageResId)
        // With no lifecycle owner found the toast is shown anyway, so only a known, non-resumed
        // screen suppresses it.
        val owner = LantaRenEntry.findLifecycleOwner(appContext)
        if (owner != null) {
          if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
          }
        } else {
          Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
        }
      }

      // Here the value is a viewer count, not a resource id
      else -> {
        // Locale.US keeps digits ASCII regardless of the device locale, e.g. 1200 becomes "1200".
        host.setViewerCountText(String.format(Locale.US, "%d", messageResId))
      }
    }
  }
}
