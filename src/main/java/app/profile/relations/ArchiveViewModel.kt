package app.profile.relations

import kotlinx.coroutines.CoroutineScope

/**
 * The step FragmentIntConsumer kind 1 launches when a relations row's user turned out to be in no room: the
 * user's row drops the in-room badge.
 */
class ArchiveViewModel(
    private val viewModel: RelationsViewModel,
    private val userId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.leaveRoom(userId)
    }
}
