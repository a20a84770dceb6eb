/*
 * Draws a VIP level badge entirely in code. setVipLevel formats the level text, paints it with a
 * vertical gradient shader, and builds a three-layer background of stroke ring, inset fill and
 * diagonal gloss. The remembered level lets repeated calls with the same visible level skip the
 * rebuild. A non-positive level hides both the inner background view and the badge.
 */
package app.badge3

import com.solvifen.app.R
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale

/**
 * VIP 徽章：纯 drawable 渲染（金色渐变描边 + 内层深色渐变 + 斜向高光），
 * 等级文字使用金色渐变着色。
 */
class VipLevelView(context: Context) : LinearLayout(context, null, 0) {

    private val bgView: View
    private val levelText: TextView

    // 徽章统一圆角半径（dp→px）
    private val vipCornerPx: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics
    )
    // 描边宽度（dp→px），至少 1px
    private val vipStrokePx: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics
    ).toInt().coerceAtLeast(1)

    /**
     * -1 means nothing is drawn, so any positive level after a hide rebuilds the badge.
     */
    private var level: Int = -1

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.item_vip_level_badge, this, true)
        bgView = findViewById(R.id.vip_bg_view)
        levelText = findViewById(R.id.vip_level_text)
    }

    fun setVipLevel(newLevel: Int) {
        val v = bgView
        if (newLevel <= 0) {
            level = -1
            v.visibility = GONE
            visibility = GONE
            return
        }
        // The same level while visible returns early and creates no new drawables or shader.
        if (level == newLevel && visibility == VISIBLE) return
        level = newLevel
        val vipTextColor = -1390479
        // Locale.US keeps the number in ASCII digits.
        levelText.text = String.format(Locale.US, context.getString(R.string.vip_level_format), newLevel)
        levelText.setTextColor(vipTextColor)
        val th = levelText.textSize
        // When the text size is not positive the shader step is skipped and the plain text colour
        // stays.
        if (th > 0f) {
            // The gradient runs vertically from 0 to the text size in pixels, and CLAMP extends
            // the edge colours beyond that range.
            levelText.paint.setShader(LinearGradient(
                0f, 0f, 0f, th,
                intArrayOf(-267864, vipTextColor, -3696060),
                floatArrayOf(0f, 0.55f, 1.0f),
                Shader.TileMode.CLAMP
            ))
            levelText.invalidate()
        }
        val r = vipCornerPx
        val strokeW = vipStrokePx
        // The inner layers are inset by the stroke width, so their corner radius shrinks by the
        // same amount: at density 2, a 16px radius minus a 2px stroke gives 14px, and the result
        // never goes below 0.
        val innerR = (r - strokeW).coerceAtLeast(0f)

        // 描边金色：上浅金→中金→下深金
        val strokeBg = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(-1654413, -4287422, -7970268)).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = r
        }
        // 内层底色：由浅到深的深灰色渐变
        val fillBg = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(-12960955, -14277074, -15395557)).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = innerR
        }
        // 斜向高光：透明→半透明白→透明，盖在底色上造金属高光质感
        val glossOverlay = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(
            0x00FFFFFF,
            0x2EFFFFFF,
            0x00FFFFFF
        )).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = innerR
        }
        val layered = LayerDrawable(arrayOf<Drawable>(strokeBg, fillBg, glossOverlay))
        // Insetting the fill and gloss layers by strokeW leaves a strokeW-wide ring of the stroke
        // layer showing as the border.
        layered.setLayerInset(1, strokeW, strokeW, strokeW, strokeW)
        layered.setLayerInset(2, strokeW, strokeW, strokeW, strokeW)

        v.background = layered
        v.visibility = VISIBLE
        visibility = VISIBLE
    }
}
