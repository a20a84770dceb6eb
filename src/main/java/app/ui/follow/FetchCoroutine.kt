/*
 * Requests getProfile(userId, targetId, false) from the ProfileApi held in the controller's
 * pendingLazy.
 */
package app.ui.follow

internal suspend fun FetchCoroutine(controller: app.ui.follow.FollowPromptController, userId: kotlin.Int, targetId: kotlin.Int) =
        (controller.pendingLazy.value as app.network.ProfileApi).getProfile(userId, targetId, false)
