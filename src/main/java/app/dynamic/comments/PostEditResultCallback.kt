package app.dynamic.comments

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import kotlinx.coroutines.launch

/**
 * The comments screen's post edit result (EditPostAction 0 opens the editor through
 * pickImageLauncher): a saved edit reloads the post, which fetchDynamicDetail publishes.
 */
class PostEditResultCallback(private val host: DynamicCommentsActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        host.lifecycleScope.launch { fetchDynamicDetail(host, host.postId) }
    }
}
