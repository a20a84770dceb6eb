/*
 * Shows a VIP level as gold-gradient text beside an icon view that carries a layered dark
 * background with a gold rim. setVipLevel is the only entry point: levels of 0 or below hide both
 * the icon and the badge. Any other level sets the text, text shader and icon background, then
 * shows both. vipLevel caches the last level drawn, so repeat calls are skipped while the badge is
 * visible.
 */
package com.solvifen.app.feature.user

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.solvifen.app.R

/**
 * VIP 角标
 */
class UserVipIconBadgeView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    /**
     * Child view that receives the layered background.
     */
    private val iconView: View
    private val levelText: TextView
    private val cornerRadiusPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8f,
        resources.displayMetrics
    )
    private val insetPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        1f,
        resources.displayMetrics
    ).toInt().coerceAtLeast(1)

    /**
     * Last level drawn, or -1 when hidden; hiding resets it so the next valid level redraws.
     */
    private var vipLevel = -1

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_user_vip_icon_badge, this, true)
        iconView = findViewById(R.id.vipIcon)
        levelText = findViewById(R.id.vipLevelText)
    }

    /**
     * Hides both the icon and this container so no empty rim remains; the text is left as it was.
     */
    fun setVipLevel(level: Int) {
        if (level <= 0) {
            vipLevel = -1
            iconView.visibility = View.GONE
            visibility = View.GONE
            return
        }
        if (vipLevel == level && isVisible) return
        vipLevel = level
        levelText.text = context.getString(R.string.user_vip_level_text, level)
        // Base color matching the gradient's middle stop, set before the shader replaces it in
        // drawing.
        levelText.setTextColor(0xffeac871.toInt())
        // Uses the text size in pixels as the gradient height, so the shader runs from y 0 down to
        // one text size. Stops at 0, 0.55 and 1 go light, gold, dark, and CLAMP keeps the edge
        // colors beyond that range.
        val height = levelText.textSize
        // Skips the shader when the size is zero, since the gradient would have no height.
        if (height > 0f) {
            levelText.paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                height,
                intArrayOf(0xfffbe9a8.toInt(), 0xffeac871.toInt(), 0xffc79a44.toInt()),
                floatArrayOf(0f, 0.55f, 1f),
                Shader.TileMode.CLAMP
            )
            levelText.invalidate()
        }

        // Inner radius is the rim radius minus the inset, never below 0, so the fill's corners
        // follow the rim's inside edge.
        val inset = insetPx.toFloat()
        val innerRadius = (cornerRadiusPx - inset).coerceAtLeast(0f)
        // Layered background: rim + fill + gloss.
        val outer = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0xffe6c173.toInt(), 0xffbe9442.toInt(), 0xff866224.toInt())
        ).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cornerRadiusPx
        }
        val inner = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0xff3a3b45.toInt(), 0xff26262e.toInt(), 0xff15151b.toInt())
        ).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = innerRadius
        }
        // 0xffffff has zero alpha, so the gloss is transparent at both ends with a faint white
        // band along the middle of the diagonal.
        val gloss = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(0xffffff, 0x2effffff, 0xffffff)
        ).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = innerRadius
        }
        // Layers 1 and 2 are inset so the gold rim of layer 0 shows around the dark fill.
        val bg = android.graphics.drawable.LayerDrawable(arrayOf(outer, inner, gloss)).apply {
            setLayerInset(1, insetPx, insetPx, insetPx, insetPx)
            setLayerInset(2, insetPx, insetPx, insetPx, insetPx)
        }
        // The background goes on the icon view, not on this container.
        iconView.background = bg
        iconView.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }
}
