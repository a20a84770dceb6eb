/*
 * Runs the follow toggle on the IO dispatcher and applies its outcome to the controller,
 * publishing the new state and updating the relation; any thrown error is treated as failure.
 */
package app.ui.follow

internal suspend fun FollowToggleCoroutine(controller: app.ui.follow.FollowPromptController, userId: kotlin.Int, targetId: kotlin.Int) {
        val following = try {
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { app.ui.follow.FollowStatusCoroutine(controller, userId, targetId) }
        } catch (t: Throwable) {
            null
        }
        // A result for a user the controller no longer targets is dropped, and followInProgress
        // stays set.
        if (controller.targetUserId != userId) {
            return
        }
        controller.followInProgress = false
        // On failure only visibility is refreshed; relation and listeners are left unchanged.
        if (following == null) {
            controller.updateVisibility()
            return
        }
        app.badge.FollowEvents.publishFollowChange(userId, following)
        controller.setRelation(if (following) app.ui.follow.FollowRelation.FOLLOWING else app.ui.follow.FollowRelation.NOT_FOLLOWING)
        if (following) {
            android.widget.Toast.makeText(controller.activity, com.solvifen.app.R.string.follow_info_toast_following, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
