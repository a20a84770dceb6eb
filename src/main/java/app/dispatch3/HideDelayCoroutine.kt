/*
 * Prefetches the override id, else defaultValue, for channel, then calls runForRoomWithin with
 * 2500 ms.
 */
package app.dispatch3

import app.cybeza.PreflightCache
import kotlin.jvm.internal.Ref

internal suspend fun hideDelayCoroutine(override: Ref.ObjectRef<Int?>, defaultValue: Int, channel: Int) {
    val id = override.element ?: defaultValue
    PreflightCache.prefetch(channel, id)
    PreflightCache.runForRoomWithin(id, 2500L)
}
