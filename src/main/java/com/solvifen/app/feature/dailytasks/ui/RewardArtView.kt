/*
 * Shows one daily reward inside a square. bind picks the child views by reward type: a head image
 * behind frame art for avatar frames, a styled text label for name styles, and the SVGA view for
 * everything else, which gets bundled crystal drawables or art from a URL with a per-type
 * fallback. A key built from the reward skips repeated binds of the same reward. updatePadding
 * recomputes the SVGA inset from the current size and the two crystal flags. It runs on bind, on
 * every size change and whenever crystalRatio is set, so a ratio set before layout still takes
 * effect once the view has a size.
 */
package com.solvifen.app.feature.dailytasks.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.feature.dailytasks.data.DailyRewardDto
import com.opensource.svgaplayer.SVGAImageView
import app.util4.ImageLoader
import app.ui.window.AgencyRowBinder
import app.session2.UserSession2 as UserSession
import app.badge3.SvgaCache
import kotlin.math.min

/**
 * Square reward art: SVGA or image art, a styled label for name styles,
 * and an extra inset for crystal rewards so the plate reads smaller on screen.
 */
class RewardArtView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /**
     * Added with a 0x0 size and drawn beneath the SVGA view; onSizeChanged gives it its real size.
     */
    private val iconView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        visibility = View.GONE
    }
    /** Fit-centered art; crystal rewards get extra padding around it. */
    private val svgaView = SVGAImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        // A loops value of 0 makes SVGAImageView repeat an animation without stopping.
        loops = 0
    }
    private val labelView = TextView(context).apply {
        gravity = Gravity.CENTER
        maxLines = 1
        typeface = Typeface.DEFAULT_BOLD
        text = context.getString(R.string.user_role_unknown)
        visibility = View.GONE
    }

    /** Key of the last bound reward; binding the same reward again does nothing. */
    private var rewardKey: String? = null
    /**
     * Both flags are written in bind and read only by updatePadding.
     */
    private var crystalReward = false
    private var bigCrystal = false

    /** Share of the view that crystal art fills; a smaller value means a smaller plate. */
    var crystalRatio: Float = 0.55f
        set(value) {
            field = value
            updatePadding()
        }

    init {
        clipChildren = false
        addView(iconView, LayoutParams(0, 0, Gravity.CENTER))
        addView(svgaView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(labelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private fun updatePadding() {
        // Example with a 200x160 view and the default ratio: base is 160 and padding is (160 *
        // 0.45) / 2 = 36 px on each side.
        val base = min(width, height)
        // For a big crystal, 0.55 * 1.35 = 0.7425, which gives (160 * 0.2575) / 2 = 20 px of
        // padding. The cap at 1 keeps the boost from pushing the padding below zero.
        val ratio = if (bigCrystal) (crystalRatio * 1.35f).coerceAtMost(1f) else crystalRatio
        // Before the first layout the base is 0, so the padding stays 0 until onSizeChanged runs
        // this again.
        val p = if (!crystalReward || base <= 0) 0 else ((base * (1f - ratio)) / 2f).toInt()
        svgaView.setPadding(p, p, p, p)
    }

    fun bind(reward: DailyRewardDto?) {
        val nextKey = reward?.let {
            "${it.type}:${it.item_id}:${it.svga_url}:${it.image_url}:" +
                "${it.type == "crystals" && (it.amount ?: 0) >= 5_000}"
        }
        // The key holds type, item id, both URLs and the big-crystal flag but not amount. A change
        // in amount alone rebinds only when it crosses the big-crystal threshold.
        if (nextKey == rewardKey) return
        rewardKey = nextKey
        // Every bind starts with only the SVGA view visible; the type branches below then show or
        // hide the other views.
        iconView.visibility = View.GONE
        labelView.visibility = View.GONE
        svgaView.visibility = View.VISIBLE
        // The flags are set before updatePadding so the inset matches the new reward, not the
        // previous one.
        crystalReward = reward?.type == "crystals"
        bigCrystal = crystalReward && (reward?.amount ?: 0) >= 5_000
        updatePadding()
        if (reward == null) {
            // A null reward also stores a null key, so binding null again returns early.
            svgaView.setImageDrawable(null)
            return
        }
        when (reward.type) {
            "avatar_frame" -> {
                iconView.visibility = View.VISIBLE
                // The user's own head image sits under the frame, and loadIcon then draws the
                // frame art over it in the SVGA view.
                ImageLoader.loadImage(iconView, UserSession.getHeadImage(context), R.drawable.default_head)
                loadIcon(reward)
            }
            "name_style" -> {
                svgaView.visibility = View.GONE
                labelView.visibility = View.VISIBLE
                AgencyRowBinder.applyNameStyle(
                    labelView,
                    reward.style,
                    null,
                    context.getColor(R.color.text_primary),
                    Long.MAX_VALUE,
                )
            }
            "crystals" -> {
                // Crystals never load a URL and only switch between two bundled drawables.
                svgaView.setImageResource(
                    if (bigCrystal) {
                        R.drawable.ic_daily_reward_crystal_burst
                    } else {
                        R.drawable.ic_daily_reward_crystal
                    },
                )
            }
            else -> loadIcon(reward)
        }
    }

    private fun loadIcon(reward: DailyRewardDto) {
        // svga_url wins over image_url, and a blank or whitespace-only value counts as missing.
        val url = reward.svga_url?.trim()?.takeIf { it.isNotEmpty() }
            ?: reward.image_url?.trim()?.takeIf { it.isNotEmpty() }
        val fallback = when (reward.type) {
            "vehicle" -> R.drawable.ic_daily_reward_vehicle
            "avatar_frame" -> R.drawable.ic_daily_reward_avatar
            "vip" -> R.drawable.ic_daily_reward_vip
            "chat_bubble" -> R.drawable.ic_daily_reward_chat_bubble
            else -> R.drawable.ic_daily_reward_crystal
        }
        if (url == null) {
            // The same fallback is used when no URL is given and when SvgaCache reports an error.
            svgaView.setImageResource(fallback)
            return
        }
        SvgaCache.load(
            context,
            svgaView,
            url,
            null,
            onError = { svgaView.setImageResource(fallback) },
            sizeHint = width.takeIf { it > 0 } ?: 0,
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: 200x160 gives an icon of 99 px and a label text size of 48 px.
        val iconSize = (min(w, h) * 0.62f).toInt()
        val lp = iconView.layoutParams as LayoutParams
        if (lp.width != iconSize) {
            lp.width = iconSize
            lp.height = iconSize
            // Setting layout params requests a new layout, so it is posted to run after the
            // current size change instead of during it.
            post { iconView.layoutParams = lp }
        }
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, min(w, h) * 0.30f)
        updatePadding()
    }
}
