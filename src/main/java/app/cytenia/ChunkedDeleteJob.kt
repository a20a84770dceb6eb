/*
 * Deletes the given message ids for the current peer from the local chat database in batches of
 * 500, wrapping the outcome in a Result.
 */
package app.cytenia

import kotlinx.coroutines.CoroutineScope

// Deletes the messages with the given keys in chunks of 500
class ChunkedDeleteJob(
    private val keys: HashSet<Long>,
    private val repository: C2CMessageRepository,
) {
    @Suppress("TooGenericExceptionCaught")
    suspend fun run(receiver: CoroutineScope): Result<Unit> {
        return runCatching {
            // For example, 1,200 keys give chunks of 500, 500 and 200, while an empty set issues
            // no delete at all.
            val chunks = keys.chunked(500)
            for (chunk in chunks) {
                repository.state.chatDb
                    .c2cMessageDao()
                    .deleteMessages(
                        repository.state.peerUserId,
                        chunk,
                    )
            }
        }
    }
}
