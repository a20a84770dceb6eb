package app.tasks2

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.badge3.DecodeWaiter
import app.badge3.SvgaCache
import analytics2.CloudBridgeRegistry
import android.view.Surface
import com.unity3d.player.UnityPlayer
import java.util.concurrent.atomic.AtomicBoolean
import sud.unity.service.UnityServiceStubImpl
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.engine.hub.real.unitymp.service.SudUnityService
import tech.renlefen.mgp.logger.SudLogger

/**
 * One runnable type for many tasks: loggingLevel selects the branch, and direction and
 * workInfoPojo are cast to whatever that branch expects.
 */
internal class MultiTaskRunnable(
    @JvmField val direction: Any?,
    @JvmField val loggingLevel: Int,
    @JvmField val workInfoPojo: Any?,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (loggingLevel) {
            6 -> {
                val service = (direction as UnityServiceStubImpl).service
                val corePath = workInfoPojo as String
                service.mCorePath = corePath
                service.intentStartUnityPlayerActivity(corePath)
            }
            7 -> {
                val handler = direction as UnityServiceStubImpl
                val tag = SudUnityService._TAG
                val surface = workInfoPojo as Surface
                SudLogger.d(tag, "setSurface:$surface")
                LogUtils.file("SudUnityService", "setSurface$surface")
                val unityPlayer = handler.service.mUnityPlayer
                if (unityPlayer != null) {
                    try {
                        // Reflection reaches a non-public player method; any failure is logged and
                        // not rethrown.
                        val method = UnityPlayer::class.java.getDeclaredMethod(
                            "updateDisplayInternal",
                            Integer.TYPE,
                            Surface::class.java,
                        )
                        method.isAccessible = true
                        val result = method.invoke(unityPlayer, 0, surface)
                        SudLogger.d(kd.a_2.b, "callUpdateDisplayInternal:$result")
                        LogUtils.file("SudMPUnityPlayer", "callUpdateDisplayInternal:$result")
                    } catch (e: Exception) {
                        SudLogger.e(kd.a_2.b, "\u5f02\u5e38 callUpdateDisplayInternal:" + LogUtils.getErrorInfo(e))
                        LogUtils.file(
                            "SudMPUnityPlayer",
                            "\u5f02\u5e38 callUpdateDisplayInternal:" + LogUtils.getErrorInfo(e),
                        )
                    }
                }
            }
            8 -> {
                val events = workInfoPojo as List<Nothing>
                val retryCodes = CloudBridgeRegistry.successStatusCodes
                val code = direction as Int?
                if (!retryCodes.contains(code) && CloudBridgeRegistry.retryStatusCodes.contains(code)) {
                    // After 5 re-queues the queue is cleared and the counter reset, which caps the
                    // retries.
                    if (CloudBridgeRegistry.lastStatus >= 5) {
                        CloudBridgeRegistry.transformedEvents.clear()
                        CloudBridgeRegistry.lastStatus = 0
                    } else {
                        CloudBridgeRegistry.transformedEvents.addAll(0, events)
                        CloudBridgeRegistry.lastStatus++
                    }
                }
            }
            // The compareAndSet makes the cleanup run once even if this is posted several times.
            9 -> if ((direction as AtomicBoolean).compareAndSet(false, true)) {
                // Releasing can throw if the lock was not held; that failure is ignored so the key
                // cleanup still runs.
                runCatching {
                    SvgaCache.loadSemaphore.release()
                }
                val key = workInfoPojo as String
                SvgaCache.pendingKeys.remove(key)
                SvgaCache.pendingRequests.remove(key)
            }
            10 -> {
                for (request in direction as List<DecodeWaiter>) {
                    val imageView = request.target
                    // Skips views whose tag no longer matches this key, because the view has been
                    // reused for another request.
                    if (imageView.getTag(2131364707) == workInfoPojo as String) {
                        if (SvgaCache.canLoadInto(imageView)) {
                            imageView.clearAnimation()
                            imageView.setImageDrawable(null)
                            imageView.visibility = 4
                            val function0 = request.onError
                            // Re-checks that the view is active before calling back.
                            if (function0 != null && SvgaCache.canLoadInto(imageView)) {
                                function0.invoke()
                            }
                        }
                    }
                }
            }
            else -> {
                val activity = direction as Activity
                // Focus is requested only while the activity is alive and the layout is attached.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val frameLayout: View = workInfoPojo as FrameLayout
                    if (frameLayout.isAttachedToWindow) {
                        frameLayout.requestFocus()
                        frameLayout.requestFocusFromTouch()
                    }
                }
            }
        }
    }
}
