package app.editpost

import android.content.ActivityNotFoundException
import android.widget.Toast
import app.media2.FrameRunnable
import com.solvifen.app.feature.dynamic.edit.DynamicEditPostActivity

/**
 * The moment edit form's actions, one object per button, as on the create form: 0 closes, 1 and 2
 * open the media picker, anything else refreshes the publish button.
 */
class DynamicEditAction(
    val activity: DynamicEditPostActivity,
    val index: Int,
) : () -> Unit {

    override fun invoke() {
        when (index) {
            0 -> activity.finish()
            1, 2 -> {
                val pickers = activity.mediaPickers
                // The multi-image picker first, then the single one; the first that has an
                // activity to handle it wins.
                val actions: List<() -> Any?> = listOf(FrameRunnable(pickers, 0), FrameRunnable(pickers, 1))
                for (action in actions) {
                    try {
                        action.invoke()
                        return
                    } catch (_: ActivityNotFoundException) {
                    }
                }
                // Shown only when no picker could be opened.
                Toast.makeText(activity, 2131887516, Toast.LENGTH_SHORT).show()
            }
            else -> activity.updatePublishButton()
        }
    }
}
