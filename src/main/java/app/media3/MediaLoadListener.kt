/*
 * Glide listener for the GIF path that undoes MediaStarter's setup when the GIF cannot load. On
 * failure it reports, recycles the player, clears and detaches the view, drops the task holder and
 * resumes the waiting coroutine. On success it lets Glide proceed and leaves cleanup to the
 * delayed timer MediaStarter posted.
 */
package app.media3

import android.widget.ImageView
import androidx.media3.exoplayer.ExoPlayer
import app.settings.ui.DispatchLambda
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class MediaLoadListener(
    private val reporter: DispatchLambda,
    private val manager: MediaAssetManager,
    private val player: ExoPlayer,
    private val view: ImageView,
    private val task: MediaStarterHolder,
    private val cont: CancellableContinuation<Unit>
) : RequestListener<GifDrawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
        reporter("gif_load_failed_async")
        // Teardown errors are swallowed so the task removal and the resume below still run.
        try { manager.recyclePlayer(player); Glide.with(view).clear(view); manager.container.removeView(view) } catch (_: Exception) {}
        manager.removeTask(task)
        // The delayed teardown in MediaStarter may resume the same continuation later, so both
        // check isActive to resume only once.
        if (cont.isActive) cont.resume(Unit)
        // Returning true tells Glide the failure is handled, so it does not pass the error on to
        // the target.
        return true
    }
    /**
     * Returning false lets Glide put the GifDrawable into the ImageView as usual.
     */
    override fun onResourceReady(r: GifDrawable, m: Any, t: Target<GifDrawable>?, d: DataSource, f: Boolean): Boolean = false
}
