/*
 * Polls a boolean condition until it holds or a time budget runs out, and returns false on
 * timeout. poll checks once at once and calls waitInterval once. It then checks again after each
 * delay. await fixes the budget at 10 s and the interval at 250 ms.
 */
package app.voice.seat

/** 提供 await 这种通用条件轮询助手。timeout 时返回 false（不抛）。 */
object ConditionPoller {
    suspend fun await(
        requestStatus: () -> Any?,
        waitInterval: () -> Any?
    ): Boolean {
        return poll(
            requestStatus = requestStatus,
            waitInterval = waitInterval,
            totalTimeoutMs = 10_000L,
            pollIntervalMs = 250L,
            delayer = DelayCoroutine()
        )
    }

    suspend fun poll(
        requestStatus: () -> Any?,
        waitInterval: () -> Any?,
        totalTimeoutMs: Long,
        pollIntervalMs: Long,
        delayer: DelayCoroutine
    ): Boolean {
        if (requestStatus.invoke() as Boolean) return true
        var elapsed = 0L
        waitInterval.invoke()
        // elapsed counts only the requested delays, not time spent in the callbacks. 10_000 / 250
        // gives 40 re-checks after the first one.
        while (elapsed < totalTimeoutMs) {
            delayer.invoke(pollIntervalMs)
            elapsed += pollIntervalMs
            if ((requestStatus.invoke() as Boolean)) return true
        }
        return false
    }
}
