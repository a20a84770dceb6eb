/*
 * Runs one of three deferred actions, chosen by kind, against an untyped target and payload. Kinds
 * 0 and 1 act on a ZegoAudioManager only while its requestCounter still equals the generation
 * captured at construction, so work queued before a newer request is dropped. Kind 0 clears the
 * publishing flag, and kind 1 tears down one stream. Any other kind posts a RoomReconnectTask on a
 * ConstraintLayout's next animation frame.
 */
package app.voice.room

import androidx.constraintlayout.widget.ConstraintLayout
import app.voice.room3.InitialRevealController
import im.zego.zegoexpress.constants.ZegoPublisherState

internal class PendingActionRunnable(
    private val target: Any,
    private val payload: Any,
    private val generation: Long,
    private val kind: Int,
) : Runnable {

    /**
     * Builds kind 0 with the state as payload; code, streamId and extra are not stored.
     */
    constructor(
        manager: ZegoAudioManager,
        generation: Long,
        code: Int,
        streamId: String,
        state: ZegoPublisherState,
        extra: Int,
    ) : this(manager, state, generation, 0)

    /**
     * Builds kind 1 with the stream id as payload; tag is not stored.
     */
    constructor(
        manager: ZegoAudioManager,
        generation: Long,
        streamId: String,
        tag: String,
    ) : this(manager, streamId, generation, 1)

    override fun run() {
        when (kind) {
            0 -> {
                val manager = target as ZegoAudioManager
                val generation = this.generation
                // The generation must match, the state must be CONNECTED and the manager must be
                // joined; otherwise nothing happens.
                if (manager.requestCounter.get() == generation && manager.connectionState == ConnectionState.CONNECTED && manager.joined) {
                    (payload as ZegoPublisherState).toString()
                    manager.publishingStream = false
                    manager.logState("publish_recovery")
                }
            }

            1 -> {
                val manager = target as ZegoAudioManager
                val generation = this.generation
                if (manager.requestCounter.get() == generation) {
                    (payload as String).let {
                        manager.scheduledTasks.remove(it)
                        manager.playingStreams.remove(it)
                        manager.pendingStreams.remove(it)
                        manager.streamMuteStates.remove(it)
                        manager.streamVolumes.remove(it)
                        manager.removeStreamState(it)
                        // runCatching keeps a null engine or a failing stop from throwing out of
                        // run().
                        runCatching { manager.engine?.stopPlayingStream(it) }
                    }
                }
            }

            else -> (target as ConstraintLayout).postOnAnimation(
                RoomReconnectTask(
                    3,
                    generation,
                    payload as InitialRevealController
                )
            )
        }
    }
}
