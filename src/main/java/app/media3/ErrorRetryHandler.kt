/*
 * Cancellation or failure handler that ignores the Throwable and posts a mode-0 OverlayTask to the
 * container, so the MP4 overlay's resources are released on the UI thread.
 */
package app.media3

import kotlin.jvm.internal.Ref

/**
 * 取消/异常回调：切到主线程释放 MP4 叠加资源。
 */
internal class ErrorRetryHandler(
    private val timeoutTaskRef: Ref.ObjectRef<*>,
    private val playerRef: Ref.ObjectRef<*>,
    private val soundPlayerRef: Ref.ObjectRef<*>,
    private val chromaViewRef: Ref.ObjectRef<*>,
    private val fadeLayoutRef: Ref.ObjectRef<*>,
    private val fallbackRef: Ref.ObjectRef<*>,
    private val holder: MediaAssetManager
) : (Throwable?) -> Unit { override fun invoke(it: Throwable?) {
holder.container.post(OverlayTask(timeoutTaskRef, playerRef, soundPlayerRef, chromaViewRef, fadeLayoutRef, fallbackRef, holder))
} }
