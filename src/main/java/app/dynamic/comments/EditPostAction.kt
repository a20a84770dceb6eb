/*
 * Carries one post-owner menu command. Mode 0 packs the post's id, text, images and anonymity flag
 * into extras for the edit screen; any other mode runs the host's suspend checkPostDeleted.
 */
package app.dynamic.comments

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.dynamic.edit.DynamicEditPostActivity
import app.post.DynamicPostModel
import kotlinx.coroutines.launch

/** 发帖人菜单：action 0 打开编辑页；其它启动 [checkPostDeleted]（删帖）。 */
class EditPostAction(
    private val host: DynamicCommentsActivity,
    private val post: DynamicPostModel,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                val postId = post.id
                // The images are copied into an ArrayList because putStringArrayListExtra accepts
                // only that type.
                val images = ArrayList<String>(post.imageUrls)
                val initialContent = post.content
                val intent = Intent(host, DynamicEditPostActivity::class.java)
                intent.putExtra("extra_post_id", postId)
                intent.putExtra("extra_initial_content", initialContent)
                intent.putStringArrayListExtra("extra_initial_images", images)
                intent.putExtra("extra_initial_is_anonymous", post.isAnonymous)
                // Launching through pickImageLauncher lets the host receive the edit result.
                host.pickImageLauncher.launch(intent, null)
            }
            else -> {
                // Launching in lifecycleScope ties the work to the activity, so it is cancelled if
                // the activity is destroyed.
                host.lifecycleScope.launch { host.checkPostDeleted(post) }
            }
        }
    }
}
