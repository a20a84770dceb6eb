/*
 * Click handler for the image preview screen. A mode of 0 closes the screen with a fade-out, and
 * any other mode saves the current image in the activity's lifecycle scope.
 */
package app.chat2

import com.solvifen.app.R
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.main.ImagePreviewActivity
import kotlinx.coroutines.launch

class ImagePreviewClickListener(
    private val activity: ImagePreviewActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.finish()
                activity.overridePendingTransition(0, android.R.anim.fade_out)
            }
            else -> {
                val imageUrl = activity.imageUrl
                // A blank URL is ignored, so neither the toast nor the save starts.
                if (!imageUrl.isBlank()) {
                    Toast.makeText(activity, R.string.remark_saving, Toast.LENGTH_SHORT).show()
                    activity.lifecycleScope.launch { activity.saveImage(imageUrl) }
                }
            }
        }
    }
}
