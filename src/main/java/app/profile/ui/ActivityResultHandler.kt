/*
 * Reacts to results of activities started from the user home screen, with index choosing the
 * branch. Index 0 refreshes the profile stats after RESULT_OK, and any other index reloads the
 * relationship cards fragment tagged "f2" after RESULT_OK.
 */
package app.profile.ui

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

internal class ActivityResultHandler(
    private val activity: UserHomeActivity,
    private val index: Int
) : ActivityResultCallback<ActivityResult> {
    public override fun onActivityResult(result: ActivityResult) {
        when (index) {
            0 -> {
                val report = UserHomeActivity.DEFAULT_INT
                if (result.resultCode == android.app.Activity.RESULT_OK) {
                    val viewModel = this.activity.viewModel
                    // Passing 0 for the viewer's own profile makes refreshUserStats load the
                    // signed-in profile instead of one by id.
                    val targetUserId = if (this.activity.isSelf) 0 else this.activity.userId
                    viewModel.refreshUserStats(targetUserId)
                }
            }
            else -> {
                val report = UserHomeActivity.DEFAULT_INT
                if (result.resultCode == android.app.Activity.RESULT_OK) {
                    val fragmentManager = this.activity.getSupportFragmentManager()
                    val fragment = fragmentManager.findFragmentByTag("f2") as? RelationshipCardsFragment
                    if (fragment != null) {
                        // The reload runs only when the fragment has both its adapter and its
                        // view, so a fragment without a view is left alone.
                        if (fragment.adapter != null && fragment.view != null) {
                            fragment.reload()
                        }
                    }
                }
            }
        }
    }
}
