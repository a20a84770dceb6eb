/*
 * Runnable that ends MP4 playback when a safety timeout fires: it reports the timeout, then runs
 * the same finishMp4Playback teardown as the error and end-of-playback paths, using the shared
 * done, started, player, view and task references.
 */
package app.media3

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import playback.PlaybackTarget

class SafetyTimeoutTask(
    private val reporter: (String) -> Unit,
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
) : Runnable {
    override fun run() {
        // The report comes first, so the timeout is recorded even if the teardown throws.
        reporter("mp4_safety_timeout")
        finishMp4Playback(done, giftStartAt, manager, url, started, player, views, playbackTarget, timeoutAt, task, cont)
    }
}
