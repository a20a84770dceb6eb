/*
 * Turns a global-layout callback into a suspending wait. A listener checks the layout on each
 * pass, resumes the coroutine once it is sized and visible, and then unregisters itself.
 * Cancellation unregisters it too.
 */
package app.entertainment.game

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class LayoutAwaiter(
    private val layout: FrameLayout,
    private val scope: CoroutineScope,
) {

    // Suspends until the layout has a size and is visible.
    suspend fun await() {
        suspendCancellableCoroutine<Unit> { continuation ->
            val layout = layout
            // Captured once, so removal targets the same observer the listener was added to.
            val observer = layout.viewTreeObserver
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (layout.width > 0 && layout.height > 0 && layout.visibility == View.VISIBLE) {
                        try {
                            observer.removeOnGlobalLayoutListener(this)
                        } catch (_: Throwable) {
                        }
                        // isActive guards against resuming after cancellation.
                        if (continuation.isActive) continuation.resume(Unit)
                    }
                }
            }
            // The listener fires only on later layout passes, so without one nothing resumes;
            // callers bound the wait with a timeout.
            try {
                observer.addOnGlobalLayoutListener(listener)
            } catch (_: Throwable) {
            }

            // Cancellation handlers may run off the main thread, so removal is posted to
            // Dispatchers.Main.
            continuation.invokeOnCancellation {
                try {
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            observer.removeOnGlobalLayoutListener(listener)
                        } catch (_: Throwable) {
                        }
                    }
                } catch (_: Throwable) {
                }
            }
        }
    }
}
