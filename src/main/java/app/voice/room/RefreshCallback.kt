package app.voice.room

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Collector of a counter flow. Kind 4: hands each value that differs from the last one seen in [last] to [callback],
 * so a replayed value that was already handled is skipped.
 */
class RefreshCallback(
    private val last: Ref.IntRef,
    private val callback: (Int) -> Unit,
    private val kind: Int
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        when (kind) {
            4 -> if (value != last.element) {
                last.element = value
                callback(value)
            }
        }
    }
}
