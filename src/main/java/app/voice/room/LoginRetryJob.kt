package app.voice.room

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the room's audience list (FetchMembersLambda) on the IO dispatcher and returns it.
 */
suspend fun loginRetryJob(retries: Int) = withContext(Dispatchers.IO) { FetchMembersLambda(retries)() }
