/*
 * Handles clicks on the playlist screen by action code: 0 closes the activity, 1 shows or hides
 * the search bar, and 2 or any other value opens LocalMusicScanActivity.
 */
package app.media.support

import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.core.refresh.postThrottledWindowUpdate
import com.solvifen.app.feature.voice.music.LocalMusicScanActivity
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity

/**
 * 统一的点击监听器，通过 [action] 派发到 Activity 的不同操作。
 */
class PlaylistClickListener(
    val activity:MusicPlaylistActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            1 -> {// 切换搜索栏的显示
                if (activity.searchContainer.visibility == View.VISIBLE) {
                    activity.searchContainer.visibility = View.GONE
                    if (activity.searchEdit.text?.isNotEmpty() == true) {
                        // searching is true only during this setText, so code that checks it while
                        // the text changes can treat the clearing as coming from hiding the bar
                        // rather than from typing.
                        activity.searching = true
                        activity.searchEdit.setText("")
                        activity.searching = false
                    }
                    // Runs on every hide, including when the search box was already empty.
                    postThrottledWindowUpdate(activity.window, activity.searchEdit, true)
                } else {
                    activity.searchContainer.visibility = View.VISIBLE
                    // Focus is requested before showSoftInput because the keyboard attaches to the
                    // focused view; the safe call skips the keyboard if no InputMethodManager is
                    // returned.
                    activity.searchEdit.requestFocus()
                    activity.getSystemService(InputMethodManager::class.java)
                        ?.showSoftInput(activity.searchEdit, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            2 -> {
                activity.startActivity(Intent(activity, LocalMusicScanActivity::class.java))
            }
            else -> {
                activity.startActivity(Intent(activity, LocalMusicScanActivity::class.java))
            }
        }
    }
}
