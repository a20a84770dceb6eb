package app.lantaren.chat

import android.graphics.Bitmap
import android.view.View
import drawing.NineSliceDrawable
import drawing.NineSliceInsets

/**
 * The room chat row's bubble host for [ImageSlotLoader] (NameStyleViewHolder): the bubble image
 * is drawn as a nine-slice background of [bubble] (the row's `gift_spacer`, under the message
 * text and its four corner images); a placeholder resource (0 for none) takes its place while the
 * image loads or when the row's bubble has no image. Loads count only while [row] is attached.
 */
class ChatBubbleTarget(val row: View, val bubble: View) : ImageTarget {
    override fun getView(): View = bubble

    override fun isAttached(): Boolean = row.isAttachedToWindow

    override fun onBitmapLoaded(bmp: Bitmap, req: MessageBubbleSpec) {
        onBitmapReady(bmp, NineSliceInsets.of(bmp.width, bmp.height, req.capLeft, req.capTop, req.capRight, req.capBottom))
    }

    override fun onBitmapReady(bmp: Bitmap, insets: NineSliceInsets) {
        bubble.background = NineSliceDrawable(bmp, insets.left, insets.top, insets.right, insets.bottom)
    }

    /** ImageSlotLoader's placeholder while a bubble with corner images loads. */
    override fun setVisibility(visibility: Int) = showPlaceholder(visibility)

    override fun showPlaceholder(resId: Int) {
        if (resId == 0) bubble.background = null else bubble.setBackgroundResource(resId)
    }
}
