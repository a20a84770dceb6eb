package com.solvifen.app.feature.vip.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solvifen.app.core.network.model.VipLevelItemDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import privileges.ErrorFormatter

/**
 * The privilege dialog's content (VipCenterActivity.showPrivilegeDialog): the privilege's picture
 * (its instructions image, else its icon), its title, the level it belongs to and its text (the
 * content, else the instructions).
 */
class VipStageView(context: Context) : LinearLayout(context) {
    private val density = context.resources.displayMetrics.density
    private val image = ImageView(context)
    private val title = TextView(context)
    private val levelName = TextView(context)
    private val body = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val pad = dp(20)
        setPadding(pad, pad, pad, pad)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(16).toFloat()
        }
        addView(image, LayoutParams(dp(120), dp(120)))
        title.textSize = 17f
        title.setTextColor(Color.parseColor("#1F2329"))
        title.gravity = Gravity.CENTER
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(12) })
        levelName.textSize = 12f
        levelName.setTextColor(Color.parseColor("#C9862A"))
        addView(levelName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(4) })
        body.textSize = 14f
        body.setTextColor(Color.parseColor("#4E5969"))
        body.gravity = Gravity.CENTER
        addView(body, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(10) })
    }

    fun setPrivilege(level: VipLevelItemDto, privilege: VipPrivilegeItemDto) {
        title.text = privilege.title
        levelName.text = level.name
        val text = privilege.content?.trim()?.takeIf { it.isNotEmpty() } ?: privilege.instructions?.trim().orEmpty()
        body.text = text
        body.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        val picture = privilege.instructions_img?.trim()?.takeIf { it.isNotEmpty() } ?: ErrorFormatter.iconUrl(privilege)
        image.visibility = if (picture == null) View.GONE else View.VISIBLE
        if (picture != null) Glide.with(image).load(picture).fitCenter().into(image)
    }

    private fun dp(value: Int): Int = (value * density).toInt()
}
