/*
 * Loads the profile of peerId through the fragment's lazily created view model. It passes the
 * nickname, avatar, frame and level to applyProfile.
 */
package app.chat2

import kotlinx.coroutines.CoroutineScope

class FetchAndApplyCoroutine(
    val peerId: Int,
    val fragment: ChatListFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val profile = fragment.viewModelLazy.value.getProfile(peerId)
            fragment.applyProfile(peerId, profile.nickname, profile.avatarUrl, profile.frameUrl, profile.level)
        } catch (e: Exception) {
            // a failed lookup is ignored
        }
    }
}
