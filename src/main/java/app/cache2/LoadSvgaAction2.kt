package app.cache2

import androidx.media3.exoplayer.ExoPlayer
import app.media3.MediaAssetManager
import app.media3.Mp4Player
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

/*
 * LoadSvgaAction's mode 1 (the MP4 gift player's load, with its constructor), of another version (kept out of the build, under its own name so the two
 * never meet): nothing calls that constructor (MediaTask builds mode 0), and it reads
 * app.media3.MediaAssetManager and Mp4Player, which stand nowhere.
 */
class LoadSvgaAction2 private constructor(
    val mode: Int,
    val pendingRef: BooleanRef,
    val pendingView: Any,
    val activeView: SVGAImageView,
    val timeoutRef: ObjectRef<Any?>,
    val svgaMarkerRef: BooleanRef,
    val loader: Any,
    val container: Any,
    val svgaMarkerRef2: ObjectRef<Any?>,
    val requestContinuation: CancellableContinuation<Unit>
) : () -> Unit {

    /**
     * The delay argument is accepted but not stored or passed on.
     */
    constructor(
        pendingRef: BooleanRef,
        assets: MediaAssetManager,
        url: String,
        svgaMarkerRef: BooleanRef,
        delayMs: Long,
        timeoutRef: ObjectRef<Any?>,
        player: ExoPlayer,
        activeView: SVGAImageView,
        svgaMarkerRef2: ObjectRef<Any?>,
        requestContinuation: CancellableContinuation<Unit>
    ) : this(
        1, pendingRef, assets, activeView, timeoutRef,
        svgaMarkerRef, url, player, svgaMarkerRef2, requestContinuation
    )

    override fun invoke() {
        run {
            Mp4Player.load(
                pendingRef, pendingView as MediaAssetManager, loader as String, svgaMarkerRef,
                timeoutRef, container as ExoPlayer, activeView, svgaMarkerRef2, requestContinuation
            )
        }
    }
}
