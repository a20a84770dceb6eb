package avatar.upload

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

/** One size tier's drawing surface: each sampled frame is cropped and scaled onto [bitmap] and read back into [pixels]. */
internal class FrameRunnable(val width: Int, val height: Int) {
    val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val dst = Rect(0, 0, width, height)
    val pixels = IntArray(width * height)
}
