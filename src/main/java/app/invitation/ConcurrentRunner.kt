/*
 * Suspends the caller until both jobs have finished, in any order.
 */
package app.invitation

import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll

/** 等待两个任务全部结束。 */
internal suspend fun runConcurrently(first: Job, second: Job) {
    joinAll(first, second)
}
