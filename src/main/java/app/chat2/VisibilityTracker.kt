/*
 * Tracks whether a view is really on screen and calls the callback only when that changes. The
 * init block registers for attach events and handles a view that is already attached. Attaching
 * adds scroll and global-layout listeners to the view tree observer, and each event recomputes
 * visibility. Detaching removes those listeners and reports false if the view was visible.
 */
package app.chat2

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Reports visible -> hidden/detached -> visible transitions of the view to the callback.
 */
class VisibilityTracker(
    private val view: View,
    private val callback: (Boolean) -> Unit,
) : View.OnAttachStateChangeListener, ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    private var visible = false
    private var observer: ViewTreeObserver? = null
    private val visibleRect = Rect()

    fun updateVisibility() {
        val isVisible = with(view) {
            // getGlobalVisibleRect returns false when the view is fully clipped or scrolled away,
            // so a shown view that is out of sight counts as hidden.
            isAttachedToWindow && isShown && windowVisibility == View.VISIBLE &&
                getGlobalVisibleRect(visibleRect)
        }
        // Repeated layouts or scrolls with an unchanged result never reach the callback.
        if (isVisible == visible) return
        visible = isVisible
        callback(isVisible)
    }

    init {
        view.addOnAttachStateChangeListener(this)
        if (view.isAttachedToWindow) onViewAttachedToWindow(view)
    }

    override fun onGlobalLayout() = updateVisibility()

    override fun onScrollChanged() = updateVisibility()

    override fun onViewAttachedToWindow(attachedView: View) {
        observer = attachedView.viewTreeObserver.apply {
            addOnScrollChangedListener(this@VisibilityTracker)
            addOnGlobalLayoutListener(this@VisibilityTracker)
        }
        updateVisibility()
    }

    override fun onViewDetachedFromWindow(detachedView: View) {
        // Removing listeners from a dead ViewTreeObserver throws IllegalStateException, so a dead
        // observer is skipped.
        observer?.takeIf { it.isAlive }?.apply {
            removeOnScrollChangedListener(this@VisibilityTracker)
            removeOnGlobalLayoutListener(this@VisibilityTracker)
        }
        observer = null
        if (visible) {
            visible = false
            callback(false)
        }
    }
}
