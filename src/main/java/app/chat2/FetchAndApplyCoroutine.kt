package app.chat2

import kotlinx.coroutines.CoroutineScope

/**
 * Loads one peer's profile and applies it to the list; any exception is swallowed, so a failed
 * lookup leaves the row as it was.
 */
class FetchAndApplyCoroutine(
    val `$peerId`: Int,
    val `$viewModel`: ChatListFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val profile = `$viewModel`.viewModelLazy.value.getProfile(`$peerId`)
            `$viewModel`.applyProfile(`$peerId`, profile.nickname, profile.avatarUrl, profile.frameUrl, profile.level)
        } catch (e: Exception) {
            // a failed lookup is ignored
        }
    }
}
