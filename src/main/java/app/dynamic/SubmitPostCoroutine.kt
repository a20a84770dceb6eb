/*
 * Runs one publish attempt for the create-post screen. It uploads images off the main thread, asks
 * the activity's repo to create the post, and on success returns the new id as the activity result
 * and finishes. A null post or any other exception shows the same short toast. The finally block
 * always clears the loading overlay and the uploading flag.
 */
package app.dynamic

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.solvifen.app.feature.dynamic.create.DynamicCreatePostActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubmitPostCoroutine(
    val activity: DynamicCreatePostActivity,
    val content: String,
    val index: Int,
) {
    suspend fun submit() {
        try {
            // Only the upload runs on Dispatchers.IO. createPost and all activity calls below run
            // in the caller's context.
            val fileUris = withContext(Dispatchers.IO) {
                DynamicCreatePostActivity.uploadImages(activity, index)
            }
            val newPost = activity.repo.createPost(content, fileUris)

            if (newPost != null) {
                val result = Intent().apply {
                    putExtra("extra_created_post_id", newPost.id)
                }
                activity.setResult(Activity.RESULT_OK, result)
                activity.finish()
            } else {
                Toast.makeText(
                    activity,
                    2131888274,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still ends as cancelled instead of showing
            // the error toast; the finally block runs either way.
            throw e
        } catch (e: Exception) {
            Toast.makeText(
                activity,
                2131888274,
                Toast.LENGTH_SHORT
            ).show()
        } finally {
            activity.chrome.setLoading(false)
            activity.uploading = false
            // On success the activity is already finishing, so the button refresh is skipped then,
            // and also once it is destroyed.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.updatePublishButton()
            }
        }
    }
}
