/*
 * Wraps the shared MP4 teardown as a no-argument function: invoking it passes the held done and
 * started flags, the player, view, timeout and task references, the playback target and the
 * continuation straight to finishMp4Playback.
 */
package app.media3

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import playback.PlaybackTarget

class FallbackAction(
    private val done: Ref.BooleanRef,
    private val giftStartAt: Ref.ObjectRef<Runnable>,
    private val manager: MediaAssetManager,
    private val url: String,
    private val started: Ref.BooleanRef,
    startedAt: Long,
    private val player: Ref.ObjectRef<*>,
    private val views: Ref.ObjectRef<*>,
    private val playbackTarget: PlaybackTarget,
    private val timeoutAt: Ref.ObjectRef<*>,
    private val task: Ref.ObjectRef<*>,
    private val cont: CancellableContinuation<Unit>
) : () -> Unit {
    /**
     * Holds no logic of its own, so any caller that needs a () -> Unit can trigger the same
     * teardown as the player error and safety timeout paths.
     */
    override fun invoke() {
        finishMp4Playback(done, giftStartAt, manager, url, started, player, views, playbackTarget, timeoutAt, task, cont)
    }
}
