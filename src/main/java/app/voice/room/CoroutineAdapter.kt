package app.voice.room

import app.callbacks2.SystemInboxActivity
import kotlinx.coroutines.flow.FlowCollector
import java.io.Serializable

/**
 * One collector class serves several flow operators; index picks the behaviour and fixes what
 * state and inner must hold, so a mismatched pair fails with a ClassCastException on the first
 * emit.
 */
class CoroutineAdapter : FlowCollector<Any?> {
    @JvmField
    val index: Int

    @JvmField
    val state: Any?

    @JvmField
    val inner: Any?

    constructor(state: Serializable, inner: FlowCollector<Any?>, index: Int) {
        this.index = index
        this.state = state
        this.inner = inner
    }

    constructor(inner: Any?, index: Int) : this(inner, index, null)

    constructor(inner: Any?, index: Int, state: Any?) {
        this.index = index
        this.inner = inner
        this.state = state
    }

    override suspend fun emit(value: Any?) {
        when (index) {
            // A new system-inbox item for this screen reloads its list from the top.
            21 -> (inner as SystemInboxActivity).refresh()
        }
    }
}
