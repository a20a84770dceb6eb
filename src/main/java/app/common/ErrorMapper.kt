package app.common

import app.badge.ProfileRepository

/**
 * What a follow from a moment card (RecordAccessTask) or the comments screen (CommentSyncCoroutine)
 * leaves behind: the followed user's profiles kept in memory no longer hold the follow state.
 */
object ErrorMapper {

    /**
     * Drops every profile of [userId] kept in memory, whoever viewed it (keys are
     * "viewer:target", see ProfileRepository.cacheKey), so the next read fetches it again.
     */
    fun onUserChanged(userId: Int) {
        val suffix = ":$userId"
        ProfileRepository.memoryProfiles.keys.removeIf { it.endsWith(suffix) }
        ProfileRepository.memoryCachedAt.keys.removeIf { it.endsWith(suffix) }
    }
}
