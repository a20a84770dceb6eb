package app.voice.room

/**
 * Hands the remote sound levels of one engine callback (user id to level 0..255) to the session listener on the
 * main thread, unless a newer session has started since.
 */
class DeferredAction(
    private val manager: ZegoAudioManager,
    private val generation: Long,
    private val levels: Map<Int, Int>,
) : () -> Any? {
    override fun invoke(): Any? {
        if (manager.requestCounter.get() == generation) {
            manager.sessionListener?.onStatsUpdated(levels)
        }
        return Unit
    }
}
