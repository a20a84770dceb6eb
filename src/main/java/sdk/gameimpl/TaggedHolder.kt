/*
 * Holds two untyped slots whose contents depend on `kind`, and each method casts them to the types
 * its kind stores. Kind 13 pairs a Canvas with one reused anti-aliased Paint, and the drawing
 * methods reset that Paint, configure it and draw on the Canvas. Kind 26 pairs a palette with a
 * 32768-entry index cache, and kind 11 pairs gradient colours with their stop positions. Kind 24
 * pairs the application context with lazily created SharedPreferences, which back a persistent set
 * of edited post ids.
 */
package sdk.gameimpl

import android.content.Context
import android.content.SharedPreferences
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import prefs.PrefsInitializer

class TaggedHolder {

    val kind: Int

    /**
     * Its type depends on `kind`, so every accessor and method here works only on a holder built
     * for the matching kind.
     */
    var first: Any? = null

    var second: Any? = null

    /** Kind 26: the palette's colours, and for each 15-bit colour key its palette index (-1 until found). */
    val palette: IntArray get() = first as IntArray
    val cache: IntArray get() = second as IntArray

    constructor(marker: Char, kind: Int) {
        // Both slots stay null.
        this.kind = kind
    }

    constructor(context: Context, kind: Int) {
        this.kind = kind

        // Only kind 24 fills the slots; any other kind leaves both null.
        when (this.kind) {
            24 -> {
                first = context.applicationContext
                second = lazy(PrefsInitializer(this, 22))
            }
        }
    }

    constructor(firstValue: Any?, kind: Int, secondValue: Any?) {
        this.kind = kind
        first = firstValue
        second = secondValue
    }

    /**
     * Stores the same two values as the three-argument constructor but takes them in a different
     * order; `marker` is unused.
     */
    constructor(secondValue: Any?, marker: Boolean, firstValue: Any?, kind: Int) {
        this.kind = kind
        second = secondValue
        first = firstValue
    }

    constructor(canvas: Canvas) {
        this.kind = 13
        first = canvas
        second = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    }

    constructor(colors: IntArray) {
        this.kind = 26
        first = colors
        val remap = IntArray(32768) { -1 }
        second = remap
        // Runs after both slots are set and throws IllegalArgumentException for an empty palette
        // or one with more than 256 colours.
        require(1 <= (first as IntArray).size && (first as IntArray).size < 257) { "Failed requirement." }
    }

    constructor(colors: ArrayList<*>, positions: ArrayList<*>) {
        kind = 11

        val arrayLengths = colors.count()

        first = IntArray(arrayLengths)
        second = FloatArray(arrayLengths)

        // `positions` needs at least as many entries as `colors`, and their elements must be Int
        // and Float or the casts throw.
        for (i in 0 until arrayLengths) {
            (first as IntArray)[i] = colors[i] as Int
            (second as FloatArray)[i] = positions[i] as Float
        }
    }

    constructor(startColor: Int, endColor: Int) {
        this.kind = 11
        first = intArrayOf(startColor, endColor)
        // Stops at 0 and 1 place the two colours at the ends of the gradient; the three-colour
        // form adds one at 0.5.
        second = floatArrayOf(0.0f, 1.0f)
    }

    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        this.kind = 11
        first = intArrayOf(startColor, centerColor, endColor)
        second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    fun strokePath(path: Path, color: Int, width: Float, cap: Paint.Cap, join: Paint.Join) {
        // Reset paint state
        resetPaint(Paint.Style.STROKE)

        // Set paint attributes
        val paint = second as Paint
        paint.color = color
        paint.strokeWidth = width
        paint.strokeCap = cap
        paint.strokeJoin = join

        (first as Canvas).drawPath(path, paint)
    }

    fun fillPath(path: Path, color: Int) {
        // Reset paint state
        resetPaint(Paint.Style.FILL)

        // Set paint attributes
        val pen = second as Paint
        pen.color = color

        (first as Canvas).drawPath(path, pen)
    }

    /**
     * Every draw reuses one Paint, so this clears the shader, blur and alpha that an earlier call
     * may have left behind.
     */
    fun resetPaint(style: Paint.Style) {
        val paint = second as Paint
        paint.shader = null
        paint.maskFilter = null
        paint.alpha = 0xff
        paint.style = style
    }

    fun drawBlurredStroke(path: Path, offsetY: Float, blurSize: Float, color: Int, strokeWidth: Float) {
        // Reset paint state
        resetPaint(if (strokeWidth > 0f) Paint.Style.STROKE else Paint.Style.FILL)

        // Set paint attributes
        val paint = second as Paint
        paint.color = color
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND

        // Blur radius derived from the blur size, with a lower bound of 0.01
        val radius = (blurSize / 2 - 0.5f) / 0.57735f

        // The radius is clamped up to 0.01 because BlurMaskFilter rejects a radius of 0 or less.
        paint.maskFilter = BlurMaskFilter(
            if (radius < 0.01f) 0.01f else radius,
            BlurMaskFilter.Blur.NORMAL
        )

        // Draw the path shifted vertically
        val pen = first as Canvas
        // save and restore limit the offsetY shift to this one path.
        pen.save()
        pen.translate(0f, offsetY)
        pen.drawPath(path, paint)
        pen.restore()
        paint.maskFilter = null
    }

    fun fillPathWithShader(path: Path, alpha: Float, shaderProvider: (RectF) -> Any?) {
        // Reset paint state
        resetPaint(Paint.Style.FILL)

        // Set paint attributes
        val pen = second as Paint
        val bounds = RectF()
        // The shader provider gets the path's exact bounds, and the alpha below rounds, so 0.5
        // becomes 128.
        path.computeBounds(bounds, true)
        pen.shader = shaderProvider(bounds) as Shader?
        pen.alpha = (alpha * 0xff + 0.5f).toInt()

        (first as Canvas).drawPath(path, pen)
        // The shader is cleared so it does not carry over into later draws.
        pen.shader = null
    }

    companion object {
        @JvmStatic
        fun strokePathWithDefaults(
            holder: TaggedHolder,
            path: Path,
            color: Int,
            width: Float,
            flags: Int
        ) {
            // The cap is always round; flags 0x12 has bit 0x10 set and gives a round join, while
            // 0x02 gives a miter join.
            holder.strokePath(
                path,
                color,
                width,
                Paint.Cap.ROUND,
                if ((flags and 0x10) != 0)
                    Paint.Join.ROUND
                else
                    Paint.Join.MITER
            )
        }
    }

    fun wasEditedOnce(postId: Int): Boolean {
        // Ids are stored as decimal strings, and non-positive ids are never looked up or stored.
        if (postId <= 0) return false
        val prefs = (second as Lazy<SharedPreferences>).value
        val ids = prefs.getStringSet("edited_once_post_ids", emptySet()) ?: emptySet()
        return postId.toString() in ids
    }

    fun markEditedOnce(postId: Int) {
        if (postId <= 0) return
        val lazyPrefs = second as Lazy<SharedPreferences>
        val prefs = lazyPrefs.value
        // The ids are copied into a new mutable set and that set is written back, rather than
        // changing the set the preferences returned.
        val ids = (prefs.getStringSet("edited_once_post_ids", emptySet()) ?: emptySet())
            .toMutableSet()

        ids.add(postId.toString())
        val editor = lazyPrefs.value.edit()
        editor.putStringSet("edited_once_post_ids", ids)
        // apply writes the change asynchronously.
        editor.apply()
    }

}
