/*
 * Acts as one function object whose integer kind picks the callback body, with the four
 * constructor slots cast to whatever that branch needs. Kind 1 takes an AppUpdateInfo and either
 * starts a flexible in-app update or calls the optional completion callback. Kind 2 takes a chosen
 * SearchUserModel and launches forwardReward on the activity's view model. Every branch returns
 * Unit.
 */
package app.voice.room

import androidx.lifecycle.viewModelScope
import androidx.fragment.app.FragmentActivity
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import app.reward.upload.forwardReward
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import app.update.InstallStateListener
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import app.search.SearchUserModel

/**
 * Single-argument callbacks merged into one class.
 *
 * Arguments vary per branch. The `when` expression dispatches based on [kind].
 */
class DispatchLambda(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val kind: Int) : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? {
        when (kind) {
            1 -> {
                val state = it as AppUpdateInfo
                val onComplete = first as (() -> Unit)?
                val viewModel = second as AppUpdateManager
                val launcher = third as ActivityResultLauncher<IntentSenderRequest>
                val activity = fourth as FragmentActivity
                // In Play Core, availability 2 means an update is available, and type 0 passed to
                // newBuilder is the flexible update type.
                if (state.updateAvailability() == 2) {
                    val loaded = state.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(0).build())
                    if (loaded) {
                        // A failing availableVersionCode call yields 0, which fails the check
                        // below; for example, 74 starts the flow while 73 or less falls through to
                        // onComplete.
                        val userId = runCatching { state.availableVersionCode() }.getOrDefault(0)
                        if (userId > 73) {
                            // The listener is registered first and dropped again if the flow cannot be started
                            val listenerHolder = arrayOfNulls<InstallStateListener>(1)
                            val listener = InstallStateListener(activity, viewModel, listenerHolder)
                            // The holder is filled after construction, so the listener can reach
                            // its own instance through the array it was given.
                            listenerHolder[0] = listener
                            viewModel.registerListener(listener)
                            try {
                                viewModel.startUpdateFlowForResult(state, launcher, AppUpdateOptions.newBuilder(0).build())
                            } catch (e: Exception) {
                                viewModel.unregisterListener(listener)
                                onComplete?.invoke()
                            }
                            // When the flow starts, onComplete is not called on this path.
                            return Unit
                        }
                    }
                }
                // Reached when no update is available, the flexible type is not allowed, or the
                // version code is 73 or below.
                onComplete?.invoke()
                return Unit
            }
            2 -> {
                val balance = it as SearchUserModel
                val activity = first as RewardsCenterActivity
                val viewModel = activity.viewModel
                val id = second as RewardInboxItemDto
                val followingIds = third as List<Int>
                val displayUsername = fourth as String
                val senderId = balance.userId
                // Nothing happens unless the user id is positive and pendingIds.add reports the
                // item id as newly added, so a repeat for an id already present is ignored.
                if (senderId > 0 && viewModel.pendingIds.add(id.id)) {
                    val senderIds = listOf(id.id) as Collection<Int>
                    val followingExcludingSender = followingIds.filter { it != id.id }
                    // The item id comes first, then the following ids without it and without
                    // duplicates: id 5 with followingIds [3, 5, 3, 7] gives [5, 3, 7].
                    val recipientIds = senderIds + followingExcludingSender.distinct()

                    val headGearName = balance.nickName
                    viewModel.viewModelScope.launch {
                        viewModel.forwardReward(id, senderId, ArrayList(recipientIds), headGearName, displayUsername)
                    }
                }
                return Unit
            }
            // The other kinds are another version's (DispatchLambda2, kept out of the build); nothing here builds them.
            else -> throw IllegalArgumentException("DispatchLambda: unknown kind $kind")
        }
    }
}
