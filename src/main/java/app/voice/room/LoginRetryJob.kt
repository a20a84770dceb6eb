package app.voice.room

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a BadgeStyle block on the IO dispatcher and returns its result.
 */
suspend fun loginRetryJob(retries: Int) = withContext(Dispatchers.IO, BadgeStyle(retries))
