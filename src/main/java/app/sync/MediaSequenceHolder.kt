package app.sync

import kotlinx.coroutines.CompletableDeferred

/**
 * One run of [app.input.validation.RateLimiter]: its sequence number ([counter], increasing with each run) and the
 * [sink] that the run completes with its result (null when it threw) for the callers that waited on it.
 */
class MediaSequenceHolder(val counter: Long) {
    val sink: CompletableDeferred<Any?> = CompletableDeferred()
}
