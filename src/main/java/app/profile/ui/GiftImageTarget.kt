package app.profile.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Derives a glow tint from the loaded bitmap and applies it to the shared AmbientGlowDrawable.
 */
class GiftImageTarget(view: View, private val expectedTag: String, private val drawable: AmbientGlowDrawable) : ViewTarget<View, Bitmap>(view) {
    override fun onResourceReady(resource: Bitmap, animation: Transition<in Bitmap>?) {
        val bitmap = resource
        
        // Skip if the view has since been tagged with a different image
        if (view.getTag(2131365576) != expectedTag) {
            return
        }

        var captainColor: Int? = null

        // 1. Extract pixel data
        val width = bitmap.width
        val height = bitmap.height
        // Allocates width × height ints, so large bitmaps cost proportional memory on each load.
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // 2. 12-Bin Histogram (30-degree slices of the color wheel)
        val weights = FloatArray(12)
        val sumR = FloatArray(12)
        val sumG = FloatArray(12)
        val sumB = FloatArray(12)
        val hsv = FloatArray(3)

        for (i in pixels.indices) {
            val pixel = pixels[i]
            // Ignore highly transparent pixels
            if (Color.alpha(pixel) < 128) continue

            Color.colorToHSV(pixel, hsv)
            val s = hsv[1]
            val v = hsv[2]

            // Ignore weakly saturated or dark pixels
            if (s < 0.25f || v < 0.20f) continue

            // Hue ranges from 0 to 360.
            val hue = hsv[0]
            
            // Map the hue to a bin index (0-11)
            val binIndex = (hue / 30.0f).toInt() % 12

            // Weight it by how colorful it is (saturation * value)
            val colorWeight = s * v

            weights[binIndex] += colorWeight
            sumR[binIndex] += Color.red(pixel) * colorWeight
            sumG[binIndex] += Color.green(pixel) * colorWeight
            sumB[binIndex] += Color.blue(pixel) * colorWeight
        }

        // 3. Find the dominant Hue Bin
        val maxWeightBin = weights.indices.maxByOrNull { weights[it] }

        // The winning bin must hold at least 2% of the pixel count; for example a 100×100 bitmap
        // needs weight 200. Otherwise the tint is cleared to null.
        if (maxWeightBin != null && weights[maxWeightBin] >= (width * height * 0.020f)) {
            val totalWeight = weights[maxWeightBin]

            // Calculate the weighted average color of this dominant hue family
            val avgR = (sumR[maxWeightBin] / totalWeight).toInt()
            val avgG = (sumG[maxWeightBin] / totalWeight).toInt()
            val avgB = (sumB[maxWeightBin] / totalWeight).toInt()

            Color.colorToHSV(Color.rgb(avgR, avgG, avgB), hsv)

            // 4. Calibrate for Ambient Glowing

            // Clamp saturation to 50% - 85%
            hsv[1] = hsv[1].coerceIn(0.50f, 0.85f)

            // Clamp value/brightness to 70% - 95%
            hsv[2] = hsv[2].coerceIn(0.70f, 0.95f)

            captainColor = Color.HSVToColor(hsv)
        }

        // 5. Render the Glow
        if (drawable.tint != captainColor) {
            drawable.tint = captainColor
            drawable.updateShaders(drawable.bounds)
            drawable.invalidateSelf()
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {}
}
