package app.bridge

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/**
 * The card module's logo ([CardGameModule.getIcon]: the lobby's logo and the share card's picture),
 * built once per module. No art for it stands in the tree, so it is a plain placeholder: one rounded
 * square in the table's green, [SIZE_DP] dp on the device of the module's labels.
 */
class GridFactory(@Suppress("UNUSED_PARAMETER") module: CardGameModule, private val labels: ScoreLabels) {

    fun build(): Bitmap {
        val size = (SIZE_DP * labels.context.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = TABLE_GREEN }
        val radius = size * 0.26f
        Canvas(bitmap).drawRoundRect(0f, 0f, size.toFloat(), size.toFloat(), radius, radius, paint)
        return bitmap
    }

    companion object {
        const val SIZE_DP = 58f
        const val TABLE_GREEN = 0xFF1E6B45.toInt()
    }
}
