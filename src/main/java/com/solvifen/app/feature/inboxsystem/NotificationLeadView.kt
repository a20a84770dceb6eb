/*
 * Builds the leading icon of a notification row as child views of this FrameLayout. bindLead picks
 * a layout from the item's type and sizes every child as a fraction of side, which is the layout
 * params' width. The Picture and Faces layouts both reach createAvatar (Faces through
 * createInitialsBadge) and both finish with addBadge. Layout params with a positive width must be
 * set before bindLead is called, or the call does nothing.
 */
package com.solvifen.app.feature.inboxsystem

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import app.callbacks2.AvatarKind
import app.callbacks2.Badge
import app.callbacks2.Faces
import app.callbacks2.Glyph
import app.callbacks2.IconItem
import app.callbacks2.NotificationTone
import app.callbacks2.Picture
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.solvifen.app.R
import app.image.ImageLoader
import app.shake.Analytics
import app.util3.AppUtils

/**
 * Leading icon of a notification: a tinted glyph tile, a single avatar or two overlapping faces,
 * the latter two with a small corner badge. Children are rebuilt only when the bound item changes
 * or the view is empty; the size comes from the layout params' width.
 */
internal class NotificationLeadView(
    context: Context, attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /**
     * Holds the last item that was actually built. It stays unchanged when bindLead returns early
     * for lack of a width, so a later call retries.
     */
    private var lead: IconItem? = null

    fun bindLead(item: IconItem) {
        // An equal item keeps the existing children, but the childCount check still forces a
        // rebuild when the view has no children.
        if (item != lead || childCount <= 0) {
            // Missing, zero or negative widths (including MATCH_PARENT and WRAP_CONTENT) return
            // before lead is set, so nothing is built and the item is not remembered.
            val side = (layoutParams?.width ?: 0).takeIf { it > 0 } ?: return
            lead = item
            removeAllViews()
            background = null
            when (item) {
                is Glyph -> {
                    val (tint, bg) = Analytics.badgeColors(item.tone)
                    background = GradientDrawable().apply {
                        // For side = 100 the tile's corner radius is 32 px, and the glyph below it
                        // is 50 × 50 and centred.
                        cornerRadius = side * 0.32f
                        setColor(bg)
                    }
                    // Diamond glyphs keep their own colors.
                    val isDiamond = item.glyph == Badge.DIAMOND || item.glyph == Badge.DIAMOND_MINUS
                    addView(
                        ImageView(context).apply {
                            setImageResource(AppUtils.getGlyphIconRes(item.glyph))
                            if (!isDiamond) setColorFilter(tint, PorterDuff.Mode.MULTIPLY)
                        },
                        LayoutParams(
                            (side * 0.5f).toInt(),
                            (side * 0.5f).toInt(),
                            Gravity.CENTER,
                        ),
                    )
                    // The minus variant adds a white circular dot sized at 32% of side, set in
                    // from the bottom-end corner by side / 14 (7 px for side = 100).
                    if (item.glyph == Badge.DIAMOND_MINUS) {
                        val dot = (side * 0.32f).toInt()
                        addView(
                            ImageView(context).apply {
                                setImageResource(R.drawable.ontb10)
                                background = GradientDrawable().apply {
                                    shape = GradientDrawable.OVAL
                                    setColor(Color.WHITE)
                                }
                            },
                            LayoutParams(dot, dot, Gravity.END or Gravity.BOTTOM).apply {
                                setMargins(0, 0, side / 14, side / 14)
                            },
                        )
                    }
                }
                is Picture -> {
                    addView(createAvatar(item.url, item.kind, side), LayoutParams(side, side))
                    addBadge(item.badge, item.tone, side)
                }
                is Faces -> {
                    // Two faces at 72% of side sit in opposite corners so that they overlap. For
                    // side = 100 each face is 72 px, and they share a 44 px band on each axis.
                    val small = (side * 0.72f).toInt()
                    val urls = item.urls.take(2)
                    // The second face is added first, so the first face, added after it, draws on
                    // top.
                    urls.getOrNull(1)?.let { url ->
                        addView(createInitialsBadge(small, url), LayoutParams(small, small, Gravity.END or Gravity.TOP))
                    }
                    // At least one url is required, because first() throws NoSuchElementException
                    // on an empty list.
                    addView(
                        createInitialsBadge(small, urls.first()),
                        LayoutParams(small, small, Gravity.START or Gravity.BOTTOM),
                    )
                    addBadge(item.badge, item.tone, side)
                }
            }
        }
    }

    /**
     * Returns an ImageView clipped to its background shape. USER avatars get an oval; other kinds
     * get a rounded square whose radius also rounds the image loaded by Glide.
     */
    private fun createAvatar(url: String?, kind: AvatarKind, side: Int): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        clipToOutline = true
        when (kind) {
            AvatarKind.USER -> {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(placeholderColor)
                }
                // Clips the loaded image to the oval background, so USER avatars appear circular.
                outlineProvider = ViewOutlineProvider.BACKGROUND
                ImageLoader.load(this, url, R.drawable.oc10)
            }
            else -> {
                val corner = side * 0.28f
                val tone = if (kind == AvatarKind.FAMILY) NotificationTone.FAMILY else NotificationTone.AGENCY
                val (tint, bg) = Analytics.badgeColors(tone)
                background = GradientDrawable().apply {
                    cornerRadius = corner
                    setColor(bg)
                }
                // A null or blank result after trimming and normalizing selects the fallback icon.
                val loadable = AppUtils.normalizeHttpsUrl(url?.trim())?.ifBlank { null }
                if (loadable == null) {
                    // No usable image: show the tinted fallback icon instead.
                    val pad = side / 4
                    // Padding of side / 4 (25 px for side = 100) leaves the fallback icon half the
                    // tile's width.
                    setPadding(pad, pad, pad, pad)
                    setImageResource(if (kind == AvatarKind.FAMILY) R.drawable.ontb4 else R.drawable.ontb0)
                    setColorFilter(tint, PorterDuff.Mode.MULTIPLY)
                } else {
                    Glide.with(this).load(loadable).transform(CenterCrop(), RoundedCorners(corner.toInt())).into(this)
                }
            }
        }
    }

    /**
     * Wraps a USER avatar in a white circle whose padding forms a ring. The padding is 7% of side
     * and never below 2 px, so side 72 gives 5 px. The avatar takes FrameLayout's default params
     * and fills the space inside the padding.
     */
    private fun createInitialsBadge(side: Int, url: String): FrameLayout {
        val wrapper = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.WHITE)
            }
            val pad = (side * 0.07f).toInt().coerceAtLeast(2)
            setPadding(pad, pad, pad, pad)
        }
        wrapper.addView(createAvatar(url, AvatarKind.USER, side - wrapper.paddingLeft * 2))
        return wrapper
    }

    private fun addBadge(badge: Badge, tone: NotificationTone, side: Int) {
        background = null
        // For side = 100 the badge is 45 px, with a 4 px white ring and a 25 px icon. The ring
        // width never drops below 2 px.
        val small = (side * 0.45f).toInt()
        val ring = (side * 0.045f).toInt().coerceAtLeast(2)
        // Diamond badges get a white fill. All other badges are filled with the first color of the
        // tone's pair, and the icon itself is never tinted.
        val transparent = badge == Badge.DIAMOND || badge == Badge.DIAMOND_MINUS
        val wrapper = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (transparent) Color.WHITE else Analytics.badgeColors(tone).first)
                setStroke(ring, Color.WHITE)
            }
        }
        wrapper.addView(
            ImageView(wrapper.context).apply { setImageResource(AppUtils.getGlyphIconRes(badge)) },
            LayoutParams((small * 0.56f).toInt(), (small * 0.56f).toInt(), Gravity.CENTER),
        )
        // Negative margins let the badge overhang the bottom-end corner.
        addView(wrapper, LayoutParams(small, small, Gravity.END or Gravity.BOTTOM).apply {
            // With side = 100 the inset is -5 px, which pushes the badge 5 px past the end and
            // bottom edges.
            val inset = -(side * 0.05f).toInt()
            setMargins(0, 0, inset, inset)
        })
    }

    companion object {
        /**
         * Fill of the oval behind USER avatars, visible wherever the loaded image does not cover
         * it.
         */
        val placeholderColor = Color.parseColor("#EEEBF4")
    }
}
