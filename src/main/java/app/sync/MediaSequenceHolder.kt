package app.sync

import kotlinx.coroutines.CompletableDeferred

/**
 * One run of [app.input.validation.RateLimiter.throttle]: its sequence number among the limiter's runs
 * ([counter], counted from 1) and the result that callers arriving while it runs wait for ([sink]; null
 * when the run threw).
 */
class MediaSequenceHolder(val counter: Long) {
    val sink = CompletableDeferred<Any?>()
}
