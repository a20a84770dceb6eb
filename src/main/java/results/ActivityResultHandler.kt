package results

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.profile.ui.RelationshipCardsFragment
import app.profile.ui.loadPages

/**
 * Activity-result callbacks told apart by [kind]. Kind 28 is RelationshipCardsFragment's post edit
 * (its `launcher`, ViewActionHandler 18): an edited post comes back as `extra_updated_post_id`
 * (the edit screen's result, as the feed reads it) and is fetched again for the list.
 */
class ActivityResultHandler(
    private val target: Any,
    private val kind: Int,
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            28 -> {
                val fragment = target as RelationshipCardsFragment
                val updatedPostId = result.data?.getIntExtra("extra_updated_post_id", 0) ?: 0
                if (result.resultCode == Activity.RESULT_OK && updatedPostId > 0) {
                    fragment.lifecycleScope.launch(block = fragment.loadPages(updatedPostId))
                }
            }
            else -> throw UnsupportedOperationException("ActivityResultHandler kind $kind")
        }
    }
}
