package app.core.refresh

import android.content.Context
import android.graphics.Canvas
import android.graphics.Picture
import android.os.Build
import android.util.AttributeSet

import com.opensource.svgaplayer.SVGADrawable

import com.opensource.svgaplayer.SVGAImageView

import java.util.ArrayList

class CachingSvgaImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
  SVGAImageView(context, attrs, defStyle) {

  /**
   * Drops the frames recorded as Pictures for the animation this view shows (the decoded frames
   * it keeps outside the player); they are recorded again as they are drawn.
   */
  fun releaseExternalDecode() {
    val svga = drawable as? SVGADrawable ?: return
    SvgaPictureCache.pictureCache.remove(svga.videoItem)
  }

  override fun onDraw(canvas: Canvas) {
    val d = drawable
    val svga = if (d is SVGADrawable) d else null
    // Per-frame Picture caching is only used on Q+ with hardware acceleration, a non-empty size,
    // and when svga.cleared is false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && svga != null && !svga.cleared
      && width > 0 && height > 0 && canvas.isHardwareAccelerated
    ) {
      val video = svga.videoItem
      val matte =
        SvgaPictureCache.entityCache.getOrPut(video) {
          val f = video.frames
          // Only videos with 2 to 300 frames and no matte sprites are cached. The result is
          // memoised per video, and a LinkageError counts as not cacheable.
          f >= 2 && f < 301 && try {
              val sprites = video.spriteList
            sprites.none { s ->
              val key = s.matteKey
              key != null && key.isNotEmpty()
            }
          } catch (e: LinkageError) {
            false
          }
        }
      if (matte) {
        val fi = svga.currentFrame
        val w = width
        val h = height
        val scale = scaleType
        val entries = SvgaPictureCache.pictureCache.getOrPut(video) { ArrayList<PictureCacheEntry>(1) }
        val entry = entries.find { it.width == w && it.height == h && it.scaleType === scale } ?: PictureCacheEntry(w, h, scale, video.frames).also {
            // Each video keeps at most two size and scale variants, and the oldest is evicted
            // first.
            if (entries.size >= 2) entries.removeAt(0)
            entries.add(it)
        }
        // Clamped so an out-of-range frame index reuses the nearest cached frame.
        val fi3 = fi.coerceIn(0, entry.pictures.size - 1)
        // A frame is recorded once on first draw and replayed on every later draw.
        val page = entry.pictures[fi3] ?: run {
          val rec = Picture()
          val rc = rec.beginRecording(w, h)
          try {
            super.onDraw(rc)
          } finally {
            rec.endRecording()
          }
          entry.pictures[fi3] = rec
          rec
        }
        canvas.drawPicture(page)
      } else {
        super.onDraw(canvas)
      }
    } else {
      super.onDraw(canvas)
    }
  }
}
