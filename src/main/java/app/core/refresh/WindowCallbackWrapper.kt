/*
 * Wraps a window's Window.Callback and forwards every call to it unchanged, except touch dispatch.
 * On a touch down, the wrapper checks the focused view: if its root insets report type 8 as
 * visible and the touch falls outside its on-screen rect, postThrottledWindowUpdate is called for
 * that window and view. The event is still forwarded afterwards in every case. callback and
 * delegate refer to the same object, so both paths reach the wrapped callback.
 */
package app.core.refresh

import androidx.core.view.ViewCompat
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

internal class WindowCallbackWrapper(val callback: Window.Callback, val window: Window) : Window.Callback {
    private val delegate: Window.Callback = callback

    /**
     * The overrides below pass arguments straight through and return the wrapped callback's
     * result, using the nullability of the Window.Callback signatures.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?) = delegate.dispatchGenericMotionEvent(event)
    override fun dispatchKeyEvent(event: KeyEvent?) = delegate.dispatchKeyEvent(event)
    override fun dispatchKeyShortcutEvent(event: KeyEvent?) = delegate.dispatchKeyShortcutEvent(event)
    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?) = delegate.dispatchPopulateAccessibilityEvent(event)
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only the down event is checked, so each gesture triggers at most one check.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val focus = window.currentFocus
            // Missing insets, for example on a view without a window, count as not visible because
            // of the == true comparison.
            if (focus != null && ViewCompat.getRootWindowInsets(focus)?.isVisible(8) == true) {
                val rect = android.graphics.Rect()
                focus.getGlobalVisibleRect(rect)      //已经考虑各种偏移, getLocalVisibleRect没有
                // A touch inside the focused view's visible rect leaves the window alone.
                if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {  //rawX 无论是否多窗口 都是相对于整个屏幕的   x就会因为多窗口的位置出现偏差
                    postThrottledWindowUpdate(window, focus, true)
                }
            }
        }
        // Forwarding happens whether or not an update was posted, so the touch is handled as usual
        // and the wrapped result is returned.
        return callback.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?) = delegate.dispatchTrackballEvent(event)
    override fun onActionModeFinished(mode: ActionMode?) = delegate.onActionModeFinished(mode)
    override fun onActionModeStarted(mode: ActionMode?) = delegate.onActionModeStarted(mode)
    override fun onAttachedToWindow() = delegate.onAttachedToWindow()
    override fun onContentChanged() = delegate.onContentChanged()
    override fun onCreatePanelMenu(featureId: Int, menu: Menu) = delegate.onCreatePanelMenu(featureId, menu)
    override fun onCreatePanelView(featureId: Int) = delegate.onCreatePanelView(featureId)
    override fun onDetachedFromWindow() = delegate.onDetachedFromWindow()
    override fun onMenuItemSelected(featureId: Int, item: MenuItem) = delegate.onMenuItemSelected(featureId, item)

    override fun onMenuOpened(featureId: Int, menu: Menu) = delegate.onMenuOpened(featureId, menu)
    override fun onPanelClosed(featureId: Int, menu: Menu) = delegate.onPanelClosed(featureId, menu)
    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu) = delegate.onPreparePanel(featureId, view, menu)
    override fun onSearchRequested(searchEvent: SearchEvent?) = delegate.onSearchRequested(searchEvent)
    override fun onSearchRequested() = delegate.onSearchRequested()
    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) = delegate.onWindowAttributesChanged(attrs)
    override fun onWindowFocusChanged(hasFocus: Boolean) = delegate.onWindowFocusChanged(hasFocus)
    /**
     * Both action-mode overloads forward directly and return whatever mode the wrapped callback
     * creates.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int) = delegate.onWindowStartingActionMode(callback, type)
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?) = delegate.onWindowStartingActionMode(callback)
}
