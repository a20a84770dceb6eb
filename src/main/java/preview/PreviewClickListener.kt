package preview

import android.app.Activity
import android.view.View

/**
 * The taps of the background preview (RoomBackgroundPreviewActivity), by [kind]: 0 closes a picked preview
 * unused (RESULT_CANCELED), 1 asks the picker for another image (result 2, which the upload callback answers
 * by launching the claim again), 2 closes a preview of a URL, which no one waits on.
 */
class PreviewClickListener(
    private val activity: Activity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.setResult(Activity.RESULT_CANCELED)
            1 -> activity.setResult(2)
        }
        activity.finish()
    }
}
