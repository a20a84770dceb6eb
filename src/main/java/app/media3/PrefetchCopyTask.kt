/*
 * Passes the event through Analytics.copyEvent and loads the result's animation with a backlog of
 * zero.
 */
package app.media3

import app.shake.Analytics

class PrefetchCopyTask(
    private val manager: MediaAssetManager,
    private val event: VoiceGiftAnimationEvent
) {

    suspend fun run() {
        val copyEvent = Analytics.copyEvent(event)
        manager.loadAnimation(copyEvent, 0)
    }
}
