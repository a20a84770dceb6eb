/*
 * Wraps PlayerStartTask.releasePlayer as a no-argument function over one playback's shared
 * holders. Whoever holds it, such as the manager's pendingCallback, can stop that playback and
 * resume its caller.
 */
package app.cache2

import android.widget.FrameLayout
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

class ReleaseAction(
    private val timeoutRef: Ref.ObjectRef<Runnable?>,
    private val playerRef: Ref.ObjectRef<ExoPlayer?>,
    private val layoutRef: Ref.ObjectRef<FrameLayout?>,
    private val state: SvgaManager,
    private val onDoneRef: Ref.ObjectRef<(() -> Unit)?>,
    private val continuation: CancellableContinuation<Unit>,
) : () -> Unit {
    override fun invoke() {
        PlayerStartTask.releasePlayer(
            timeoutRef,
            playerRef,
            layoutRef,
            state,
            onDoneRef,
            continuation,
        )
    }
}
