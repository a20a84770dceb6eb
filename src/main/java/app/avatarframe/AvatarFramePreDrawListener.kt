package app.avatarframe

import android.view.ViewTreeObserver
import com.solvifen.app.feature.user.AvatarFrameView

/**
 * Kind 0: AvatarFrameView's pre-draw hook (registered while it is attached); an SVGA frame whose
 * drawable has landed since the last draw joins the shared frame clock before it is drawn.
 */
class AvatarFramePreDrawListener(private val target: Any, private val kind: Int) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        when (kind) {
            0 -> (target as AvatarFrameView).startAnimationIfVisible()
        }
        return true
    }
}
