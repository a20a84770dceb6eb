package app.events.store

import app.voice.menu.RoomMenuAction
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import android.os.Bundle

/**
 * EventStoreTask's role of another version: the voice room close menu's result
 * listener (minimize or exit through RoomMenuAction). No file registers it; the room menu of that
 * version (RoomMenuDeps, RoomLeaveTracker) stands nowhere. Kept out of the build, under its own name
 * so the two never meet.
 */
class EventStoreTask2(
    val store: Any?,
    val context: Any?,
    val data: Any?,
    val kind: Int
) : FragmentResultListener {

    override fun onFragmentResult(key: String, bundle: Bundle) {
        val action = bundle.getString("action") ?: ""
        if (action == "minimize") {
            val fn = store as RoomMenuAction
            fn.invoke()
        } else if (action == "exit") {
            val fn = context as RoomMenuAction
            fn.invoke()
        }
        // The close-menu listener is taken off after its first result, so a later result with
        // the same key cannot run it again.
        (data as FragmentManager).clearFragmentResultListener("voice_room_close_menu_result")
    }
}
