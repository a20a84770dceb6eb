/*
 * Loads one event's animation through the manager with a backlog of zero.
 */
package app.media3

class PrefetchAnimationTask(
    private val manager: MediaAssetManager,
    private val event: VoiceGiftAnimationEvent
) {

    suspend fun run() {
        manager.loadAnimation(event, 0)
    }
}
