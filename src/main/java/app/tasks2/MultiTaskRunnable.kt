/*
 * Performs one of several small deferred jobs: re-queuing failed analytics events under a retry
 * cap, releasing an SVGA load slot once, blanking image views whose load failed, or refocusing a
 * frame layout. Each branch works on shared state in CloudBridgeRegistry or SvgaCache.
 */
package app.tasks2

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.badge3.DecodeWaiter
import app.badge3.SvgaCache
import analytics2.CloudBridgeRegistry
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One runnable type for many tasks: loggingLevel selects the branch, and direction and
 * workInfoPojo are cast to whatever that branch expects. Kinds 6 and 7 (the Unity player service's
 * stub, built by nothing live) stand in MultiTaskRunnable2.
 */
internal class MultiTaskRunnable(
    @JvmField val direction: Any?,
    @JvmField val loggingLevel: Int,
    @JvmField val workInfoPojo: Any?,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (loggingLevel) {
            8 -> {
                val events = workInfoPojo as List<Nothing>
                val retryCodes = CloudBridgeRegistry.successStatusCodes
                val code = direction as Int?
                if (!retryCodes.contains(code) && CloudBridgeRegistry.retryStatusCodes.contains(code)) {
                    // For example, at lastStatus 4 the events are re-queued and the counter
                    // becomes 5. The next such failure drops every queued event and resets the
                    // counter to 0.
                    if (CloudBridgeRegistry.lastStatus >= 5) {
                        CloudBridgeRegistry.transformedEvents.clear()
                        CloudBridgeRegistry.lastStatus = 0
                    } else {
                        // Index 0 puts the failed events ahead of newer ones.
                        CloudBridgeRegistry.transformedEvents.addAll(0, events)
                        CloudBridgeRegistry.lastStatus++
                    }
                }
            }
            // The flag makes the release and cleanup happen at most once, even if several
            // callbacks run this.
            9 -> if ((direction as AtomicBoolean).compareAndSet(false, true)) {
                // A failing release is swallowed, so the pending key and request are still
                // removed.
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
                    // Only views still tagged with this key are blanked, so a view reused for
                    // another load is left alone.
                    if (imageView.getTag(2131364707) == workInfoPojo as String) {
                        if (SvgaCache.canLoadInto(imageView)) {
                            imageView.clearAnimation()
                            imageView.setImageDrawable(null)
                            imageView.visibility = View.INVISIBLE
                            val function0 = request.onError
                            if (function0 != null && SvgaCache.canLoadInto(imageView)) {
                                function0.invoke()
                            }
                        }
                    }
                }
            }
            else -> {
                // Any other level lands here. Focus is requested only for a live activity and an
                // attached layout.
                val activity = direction as Activity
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
