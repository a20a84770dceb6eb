package app.dispatch3

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The minimized voice room's floating bubble: the room cover cut to a circle. VoiceBubbleManager adds
 * it to each screen's content and shows it while a room is minimized; BubbleDragListener drags it,
 * docks it to the side in [dockedLeft] and moves it through [spring].
 */
class BubbleView(context: Context) : FrameLayout(context) {

    /** The room cover, loaded by VoiceBubbleManager.refresh. */
    @JvmField
    val cover: ImageView = ImageView(context)

    /** Moves the bubble to a docking point with a spring, frame by frame. */
    @JvmField
    val spring = SpringPositionAnimator(this)

    /** The minimized room's state (on seat, mic muted, connected), read from the voice session. */
    @JvmField
    var stateSource: (() -> BubbleRoomState)? = null

    /** Which side of the parent the bubble was last docked to. */
    @JvmField
    var dockedLeft = false

    init {
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        cover.outlineProvider = OvalOutline
        cover.clipToOutline = true
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        outlineProvider = OvalOutline
        elevation = 8f * resources.displayMetrics.density
        isClickable = true
    }

    override fun onDetachedFromWindow() {
        // A spring still stepping would post frames to a view that no longer draws.
        spring.cancel()
        super.onDetachedFromWindow()
    }

    private object OvalOutline : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }
}
