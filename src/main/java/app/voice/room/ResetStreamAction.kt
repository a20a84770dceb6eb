/*
 * Clears the active stream key of a ZegoAudioManager, but only if this action still matches the
 * manager's current request and engine.
 */
package app.voice.room

import im.zego.zegoexpress.ZegoExpressEngine

class ResetStreamAction(
    val state: ZegoAudioManager,
    val streamId: Long,
    val engine: ZegoExpressEngine,
    val flags: Int,
    val trackRemoval: Boolean,
) : () -> Any? {
    override fun invoke(): Any? {
        val state = state
        // A newer request or a replaced engine makes this action a no-op, so a stale callback
        // cannot clear state that a later request set.
        if (state.requestCounter.get() == streamId && state.engine == engine) {
            if (flags != 0 && state.activeStreamKey == trackRemoval) state.activeStreamKey = null
        }
        return Unit
    }
}
