package app.editpost

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.solvifen.app.feature.dynamic.edit.DynamicEditPostActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The moment edit form's save (profile ClickDispatcher 18), as the create form's submit: uploads the
 * newly picked images (kept ones are reused), sends the edit, records the post as edited once and
 * answers RESULT_OK with `extra_updated_post_id`, which the feed and the moments page read. A failure
 * leaves the form open with the create form's toast; the form is unlocked on every path.
 */
suspend fun DynamicEditPostActivity.savePost(content: String, userId: Int) {
    try {
        val imageUrls = withContext(Dispatchers.IO) {
            DynamicEditPostActivity.uploadImages(this@savePost, userId)
        }
        val updated = repo.updatePost(postId, content, imageUrls)
        if (updated != null) {
            editOnceStore.markEditedOnce(postId)
            setResult(Activity.RESULT_OK, Intent().putExtra("extra_updated_post_id", postId))
            finish()
        } else {
            Toast.makeText(this, 2131888274, Toast.LENGTH_SHORT).show()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Toast.makeText(this, 2131888274, Toast.LENGTH_SHORT).show()
    } finally {
        chrome.setLoading(false)
        uploading = false
        if (!isFinishing && !isDestroyed) {
            updatePublishButton()
        }
    }
}
