/*
 * One callback object that serves a feed fragment in three roles. It labels and tags the three
 * feed tabs, handles results from the post create and edit screens, and records the status-bar
 * inset. mode only affects result handling: 0 reads a created post id, and any other value reads
 * an updated post id.
 */
package app.chat2

import com.solvifen.app.R
import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

class PostResultHandler(
    private val host: FeedFragment,
    private val mode: Int
) : ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener, TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Position 0 is Following and position 2 is My. Every other position, including 1 and any
     * beyond 2, falls to Discover. The matching TabType is stored as the tab's tag next to its
     * text.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> {
                tab.text = host.getString(R.string.tab_following)
                tab.tag = TabType.FOLLOWING
            }
            2 -> {
                tab.text = host.getString(R.string.tab_my)
                tab.tag = TabType.MY
            }
            else -> {
                tab.text = host.getString(R.string.tab_discover)
                tab.tag = TabType.DISCOVER
            }
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        when (mode) {
            0 -> {
                // A result is acted on only if the screen returned OK and all three tab states
                // exist; otherwise it is silently dropped.
                if (result.resultCode == Activity.RESULT_OK &&
                    host.followingState != null &&
                    host.discoverState != null &&
                    host.myState != null
                ) {
                    // A missing intent or extra yields 0. For example, id 57 is inserted at the
                    // top, while 0 or a negative id reloads the selected tab with reset set to
                    // false.
                    val createdPostId = result.data?.getIntExtra("extra_created_post_id", 0) ?: 0
                    if (createdPostId > 0) {
                        // Launched in the fragment's lifecycle scope because
                        // insertCreatedPostAtTop suspends.
                        host.lifecycleScope.launch {
                            host.insertCreatedPostAtTop(createdPostId)
                        }
                    } else {
                        host.loadTab(host.selectedTab, reset = false)
                    }
                }
            }
            else -> {
                if (result.resultCode == Activity.RESULT_OK &&
                    host.followingState != null &&
                    host.discoverState != null &&
                    host.myState != null
                ) {
                    // Unlike the create branch, a missing or non-positive id here does nothing,
                    // and there is no fallback reload.
                    val updatedPostId = result.data?.getIntExtra("extra_updated_post_id", 0) ?: 0
                    if (updatedPostId > 0) {
                        host.lifecycleScope.launch {
                            host.refreshUpdatedPostDetail(updatedPostId)
                        }
                    }
                }
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // A negative top is clamped to 0. The insets are returned unchanged, so dispatch continues
        // with the same values.
        val statusBarTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top.coerceAtLeast(0)
        host.topInsetOverride = statusBarTop
        return insets
    }
}
