package app.dynamic.comments

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import retrofit2.HttpException

// Loads the post and shows it or the empty state, hides the loading view,
// and reloads the comments once a post is present.
suspend fun loadDynamic(activity: DynamicCommentsActivity, loadingView: View) {
    try {
        val fetched = activity.repository.fetchPostDetail(activity.postId)
        if (fetched != null) {
            activity.bindPostCard(fetched)
        } else {
            activity.showEmpty()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: HttpException) {
        // Client errors 400 to 404 show the empty state only when no post was ever shown, keeping
        // stale content visible.
        if (e.code() in 400..404 && activity.currentPost == null) {
            activity.showEmpty()
        }
    } catch (e: Exception) {
    } finally {
        // Runs on every outcome, including cancellation, so the spinner never stays up.
        loadingView.visibility = View.GONE
    }
    // Runs after the try; a cancelled load rethrows before reaching it.
    if (activity.currentPost != null) {
        activity.lifecycleScope.launch { reloadComments(activity, 1) }
    }
}
