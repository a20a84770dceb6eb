/*
 * Asks the API to toggle follow from userId to targetId and returns the resulting following flag,
 * toggling a second time when the first result is not following and returning that second result
 * unchecked.
 */
package app.ui.follow

internal suspend fun FollowStatusCoroutine(controller: app.ui.follow.FollowPromptController, userId: kotlin.Int, targetId: kotlin.Int): kotlin.Boolean {
        var following = (controller.pendingLazy.value as app.network.ProfileApi).toggleFollow(userId, targetId).is_following
        // a toggle that ended up unfollowing is toggled once more
        if (!following) {
            following = (controller.pendingLazy.value as app.network.ProfileApi).toggleFollow(userId, targetId).is_following
        }
        return following
    }
