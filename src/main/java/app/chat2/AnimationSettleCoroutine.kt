/*
 * Runs a staged sequence of deferred work for a HomeRoomsFragment once its view settles. It first
 * reads and clears the fragment's one-shot flags, then at once loads either the queued tab or the
 * current tab. After that it waits, and at 180, 360 and 710 ms in total it checks the user's room,
 * refreshes, and restarts the tab load. Each stage runs only while the fragment is still active
 * and still bound to the same anchor view.
 */
package app.chat2

import android.view.View
import kotlinx.coroutines.delay

class AnimationSettleCoroutine(private val chatModel: HomeRoomsFragment, private val anchorView: View) {
    suspend fun invoke() { 
        // Each flag is read and then reset before the first suspension, so a second run started
        // during the delays finds them consumed, and each request is acted on at most once.
        val queuedTab = chatModel.pendingTab
        chatModel.pendingTab = null
        val shouldReload = chatModel.refreshOnResume
        val forceReload = chatModel.forceRefreshOnResume
        chatModel.refreshOnResume = false
        chatModel.forceRefreshOnResume = false
        val refreshTabFlags = chatModel.pendingRefresh
        chatModel.pendingRefresh = false
        val shouldCheckInstant = chatModel.viewCreated || refreshTabFlags
        chatModel.viewCreated = false
        if (queuedTab != null) {
            chatModel.loadTab(queuedTab, true, false, false)
        }
        if (refreshTabFlags) {
            // A queued tab takes precedence: the current tab is reloaded for a pending refresh
            // only when no queued tab was just loaded.
            if (queuedTab == null) {
                chatModel.loadTab(chatModel.currentTab, false, true, false)
            }
        }
        delay(180)
        // Each stage rechecks that the view is active and is still anchorView; if the view was
        // recreated during a delay, this and every later stage are skipped.
        if (chatModel.isActiveView() && chatModel.attachedView == anchorView) {
            if (shouldCheckInstant) {
                chatModel.checkMyRoom()
            }
            delay(180)
            if (chatModel.isActiveView() && chatModel.attachedView == anchorView) {
                if (shouldReload) {
                    chatModel.requestRefresh(forceReload)
                }
                delay(350)
                if (chatModel.isActiveView() && chatModel.attachedView == anchorView) {
                    chatModel.restartTabLoad()
                }
            }
        }
    }
}
