/*
 * Fragment-manager callback that acts only on GiftBottomSheet fragments and forwards their
 * visibility to two injected callbacks.
 */
package app.ui.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.dispatch3.DispatchAction
import app.util2.AppUtils
import app.voice.room.GiftBottomSheet
import app.voice.room3.SheetVisibilityListener

class GiftSheetLifecycleCallback(
    val onSheetVisibility: SheetVisibilityListener,
    val onSheetClosed: DispatchAction
) : AppUtils() {
    /**
     * Started and finished both report false and then fire the closed action.
     */
    override fun onRequestStarted(fm: FragmentManager, f: Fragment) {
        if (f is GiftBottomSheet) {
            onSheetVisibility(false)
            onSheetClosed()
        }
    }

    override fun onRequestFinished(fm: FragmentManager, f: Fragment) {
        if (f is GiftBottomSheet) {
            onSheetVisibility(false)
            onSheetClosed()
        }
    }

    /**
     * A failure reports true and does not fire the closed action.
     */
    override fun onRequestFailed(fm: FragmentManager, f: Fragment) {
        if (f is GiftBottomSheet) {
            onSheetVisibility(true)
        }
    }
}
