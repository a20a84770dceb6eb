package app.voice.room

import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * LayoutListenerCleanup — removes the global-layout listener from the
 * VoiceCategoryDialog's root view when the observed lifecycle is destroyed.
 */
internal class LayoutListenerCleanup(
    private val host: VoiceCategoryDialog,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener,
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // A dead observer throws on removal, so the listener is removed only while the root's
        // observer is still alive.
        if (host.root.viewTreeObserver.isAlive) {
            host.root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }
}
