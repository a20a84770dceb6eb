package app.profile.edit

import android.view.GestureDetector
import android.view.MotionEvent
import app.core.refresh.postThrottledWindowUpdate
import com.solvifen.app.feature.support.SupportChatActivity

/**
 * ImageGestureListener's type 2 of another version, under its own name: the support chat's tap on
 * the message list. Nothing constructs it; SupportChatActivity holds its own tap listener inline
 * (it hides the keyboard). Moved as it was; kept out of the build.
 */
class ImageGestureListener2(
    private val target: Any,
) : GestureDetector.SimpleOnGestureListener() {

    override fun onSingleTapUp(e: MotionEvent): Boolean = when {
        else -> {
            val activity = target as SupportChatActivity
            val window = activity.window
            val input = activity.input
            // Returns false so the tap is still delivered to the normal click handling.
            postThrottledWindowUpdate(window, input, true)
            false
        }
    }
}
