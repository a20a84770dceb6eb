/*
 * Converts each summary with ChatListFragment.toEntity and stores the list in one persistMessages
 * call. runCatching catches any failure and drops it unreported.
 */
package app.chat2

import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import kotlinx.coroutines.CoroutineScope

class ConvertSummariesCoroutine(
    val fragment: ChatListFragment,
    val summaries: List<C2CConversationSummaryDto>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        scope.runCatching {
            val dao = fragment.chatDatabase().chatSyncer()
            val result = summaries.map { ChatListFragment.toEntity(it) }
            dao.persistMessages(result)
        }
    }
}
