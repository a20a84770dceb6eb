/*
 * Completion listener for each flying icon's Y animator: when it ends, the icon leaves the shared
 * list and goes back to the holder's view pool, then onIconDone lowers the shared count and
 * finishes the animation once every icon is done.
 */
package app.media3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

/**
 * OverlayTask 图标飞行动画的监听：Y 动画结束后，
 * 从 `icons` 移除并回收 ImageView，再调 `onIconDone` 检查所有图标是否都完成。
 */
internal class IconAnimationListener(
    private val icons: ArrayList<ImageView>,
    private val icon: ImageView,
    private val holder: MediaAssetManager,
    private val remaining: Ref.IntRef,
    private val player: ExoPlayer?,
    private val cleanupRef: Ref.ObjectRef<(() -> Unit)?>,
    private val callback: CancellableContinuation<Unit>,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        icons.remove(icon)
        holder.recycleView(icon)
        OverlayTask.onIconDone(remaining, holder, player, cleanupRef, callback)
    }
}
