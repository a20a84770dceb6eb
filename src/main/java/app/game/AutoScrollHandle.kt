package app.game

import android.view.ViewTreeObserver
import tech.renlefen.mgp.core.ISudFSMStateHandle

/**
 * The game's view-info request (GameEventListener.onGetGameViewInfo) held until the game area is laid out with a
 * size: then it answers [handle] with the view rect, once, and stops listening.
 */
internal class AutoScrollHandle(
    private val owner: SudGameManager,
    private val handle: ISudFSMStateHandle,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val view = owner.gameRectView
        if (view.width <= 0 || view.height <= 0) return
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (owner.layoutListener === this) owner.layoutListener = null
        handle.success(owner.buildViewRectJson())
    }
}
