/*
 * Adapts MediaStarter.cleanup to a no-argument function: every invoke passes the captured flag,
 * icons, player, refs and continuation through unchanged, the same call mode 2 of OverlayTask
 * makes.
 */
package app.media3

import android.widget.ImageView
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

/**
 * 以无参函数形式调用 MediaStarter.cleanup。
 */
internal class CleanupAction(
    private val doneFlag: Ref.BooleanRef,
    private val holder: MediaAssetManager,
    private val icons: ArrayList<ImageView>,
    private val player: ExoPlayer?,
    private val cleanupRef: Ref.ObjectRef<(() -> Unit)?>,
    private val callback: CancellableContinuation<Unit>,
    private val iconRef: Ref.ObjectRef<(() -> Unit)?>
) : () -> Unit { override fun invoke() {
MediaStarter.cleanup(doneFlag, holder, icons, player, cleanupRef, callback, iconRef)
} }
