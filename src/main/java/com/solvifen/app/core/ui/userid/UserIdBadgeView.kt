/*
 * Shows a user ID as a tappable "ID:<id>" label whose text sits in a frame that can carry a
 * server-styled background, image, particle overlay and animation, followed by an optional copy
 * icon. Callers pass an ID and an IdStyleDto to setId or setIdFrom. setId hides the view on a
 * blank ID; otherwise it sets the text and calls bindStyle. bindStyle turns the DTO into an
 * IdBadgeStyle with clamped values, then updates the background drawable, the Glide image load,
 * the particle preset, padding, text color and frame-driver registration, in that order. The glow
 * inset computed in updatePadding is shared with updateBounds, which sizes the particle drawable
 * on every container layout.
 */
package com.solvifen.app.core.ui.userid

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.layout.segment.parseHexColor as parseColor
import colors.parseColors
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.IdStyleDto
import decor.parseParticlePreset
import displayid.resolveDisplayId
import idbadge.IdBadgeAnimation
import idbadge.IdBadgeBackgroundDrawable
import idbadge.IdBadgeImageTarget
import idbadge.IdBadgeSize
import idbadge.IdBadgeStyle
import idbadge.IdBadgeTone
import app.ui.window.AgencyRowBinder.Companion.applyNameStyleWithColor as applyNameStyle
import overlay.ParticleOverlay
import app.text.ShimmerFrameDriver
import app.util3.AppUtils.Companion.normalizeMediaUrl as normalizeUrl
import kotlin.math.roundToInt

/**
 * Horizontal row of the styled frame and the copy icon, forced left-to-right so the ID reads the
 * same in RTL locales.
 */
class UserIdBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Holds the text and receives the badge background and particle overlay; it is also the view
     * registered with ShimmerFrameDriver.
     */
    private val container = FrameLayout(context)
    private val textView = AppCompatTextView(context)
    private val iconView = AppCompatImageView(context)

    private var size: IdBadgeSize = IdBadgeSize.SMALL
    private var tone: IdBadgeTone = IdBadgeTone.LIGHT
    private var copyEnabled: Boolean = true

    /**
     * Trimmed ID last passed to setId; empty while hidden, and the value the copy action puts on
     * the clipboard.
     */
    private var currentId: String = ""

    /**
     * Parsed style from bindStyle, or null when the DTO is null or carries nothing that changes
     * the look.
     */
    private var style: IdBadgeStyle? = null
    /**
     * Created lazily on the first style with a background and reused afterwards; the field keeps
     * it even when a later style has none and container.background is cleared.
     */
    private var backgroundDrawable: IdBadgeBackgroundDrawable? = null
    private val borderHelper = ParticleOverlay(container)
    /**
     * URL of the image currently requested, compared in bindStyle to skip reloading the same
     * image.
     */
    private var imageUrl: String? = null
    private var imageTarget: IdBadgeImageTarget? = null
    /**
     * Pixel glow expansion from updatePadding, used by updateBounds to pull the particle drawable
     * in from the container edges.
     */
    private var inset: Int = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        textView.setTypeface(Typeface.DEFAULT_BOLD)
        textView.includeFontPadding = false
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.textDirection = View.TEXT_DIRECTION_LTR
        textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START

        container.addView(
            textView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        addView(
            container,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply { weight = 0f }
        )
        // Keeps the particle drawable bounds matched to the container whenever its size changes.
        container.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateBounds() }

        iconView.setImageResource(R.drawable.ic_copy_16)
        iconView.contentDescription = context.getString(R.string.user_id_copy)
        addView(iconView)

        // Attribute values map by ordinal onto IdBadgeSize and IdBadgeTone entries, so reordering
        // those enums changes what the XML values mean.
        context.obtainStyledAttributes(attrs, R.styleable.UserIdBadge).apply {
            // Out-of-range enum indices keep the defaults
            size = IdBadgeSize.entries.getOrNull(getInt(R.styleable.UserIdBadge_idSize, 0)) ?: size
            tone = IdBadgeTone.entries.getOrNull(getInt(R.styleable.UserIdBadge_idTone, 0)) ?: tone
            setCopyEnabled(getBoolean(R.styleable.UserIdBadge_copyEnabled, true))
            recycle()
        }

        // The listener is set regardless of copyEnabled; copyCurrentId checks the flag itself.
        setOnClickListener { _ -> copyCurrentId() }

        // applySize also runs updatePadding, which with no style yet zeroes the container padding
        // and inset.
        applySize()
        applyTone()
        iconView.imageTintList = ColorStateList.valueOf(tone.color)
        iconView.visibility = if (copyEnabled) View.VISIBLE else View.GONE
        isClickable = copyEnabled
        isFocusable = copyEnabled

        // Layout previews show a sample ID; at runtime the badge stays hidden until setId receives
        // a non-blank ID.
        if (isInEditMode) {
            setId("123456", null)
        } else {
            visibility = View.GONE
        }
    }

    private fun updatePadding() {
        val s = style
        // Padding is added only when something is drawn behind the text: background colors, a
        // border or an image. A style with only a text color or particle keeps zero padding and a
        // zero inset.
        if (s != null && (s.colors.isNotEmpty() || s.hasBorder() || s.imageUrl != null)) {
            val density = resources.displayMetrics.density
            // Glow and neon effects need extra room around the badge
            val borderExpand = if (s.animation == IdBadgeAnimation.GLOW || s.animation == IdBadgeAnimation.NEON) {
                size.glowPaddingDp * density
            } else 0f
            // Example: at density 2 with a glow animation, each side gets (paddingDp +
            // glowPaddingDp) * 2 px, rounded, and the same glow amount is passed to the drawable
            // as glowPadding.
            val padHPx = (size.paddingHorizontalDp * density + borderExpand).roundToInt()
            val padVPx = (size.paddingVerticalDp * density + borderExpand).roundToInt()
            container.setPadding(padHPx, padVPx, padHPx, padVPx)
            val b = backgroundDrawable
            if (b != null) {
                b.style = s
                b.glowPadding = borderExpand
                // Dropping the cache makes the drawable rebuild with the new style and glow
                // padding on its next draw.
                b.cacheValid = false
                b.invalidateSelf()
            }
            inset = borderExpand.roundToInt()
            updateBounds()
        } else {
            container.setPadding(0, 0, 0, 0)
            inset = 0
            updateBounds()
        }
    }

    /**
     * Text size is in sp so it follows the user's font scale, while the icon size and margin are
     * dp truncated to whole pixels.
     */
    private fun applySize() {
        val density = resources.displayMetrics.density
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.textSizeSp)
        val iconPx = (size.iconSizeDp * density).toInt()
        val iconLp = LayoutParams(iconPx, iconPx).apply {
            marginStart = (size.iconMarginDp * density).toInt()
        }
        iconView.layoutParams = iconLp

        updatePadding()
    }

    /**
     * Converts the server DTO into an IdBadgeStyle and applies it; passing null clears the
     * background, image, particle preset and animation registration.
     */
    fun bindStyle(style: IdStyleDto?) {
        val s = style?.let {
            val colors = parseColors(it.bg_colors)
            val borderColors = parseColors(it.border_colors)
            // NaN and missing widths become 0; others clamp to 0..4, e.g. 6.5 becomes 4.
            val borderWidth = it.border_width?.takeIf { !it.isNaN() }?.let { bw ->
                bw.coerceIn(
                    0f,
                    4f
                )
            } ?: 0f
            fun String.isRainbow() = trim().equals("rainbow", ignoreCase = true)
            // The text style is kept when it has a usable color or a rainbow animation
            val textStyleRainbow = it.text_style?.takeIf {
                t ->
                t.colors.any { parseColor(it) != null } ||
                        t.animation.isRainbow() }
            // The first parseable color from the kept text style wins, falling back to text_color;
            // a rainbow-only text style with no parseable color also falls back.
            val textColor = if (textStyleRainbow != null) textStyleRainbow.colors?.firstNotNullOfOrNull { parseColor(it) }
                ?: parseColor(it.text_color)
            else parseColor(it.text_color)
            val imageUrl = normalizeUrl(it.image)
            // A border counts only with at least one color and a positive width.
            val hasBorder = borderColors.isNotEmpty() && borderWidth > 0f
            val hasBg = colors.isNotEmpty() || hasBorder || imageUrl != null
            val decor = parseParticlePreset(it.decor, it.decor_color, it.decor_svga)
            // Angles wrap into 0..359, e.g. -90 becomes (-90 % 360 + 360) % 360 = 270. A missing
            // corner radius gives 999, and speed defaults to 2000 and clamps to 300..10000 ms.
            // Animations need a background; border_flow and rainbow_border also need a border, and
            // flow needs two or more colors, otherwise they become NONE.
            if (hasBg || textColor != null || textStyleRainbow != null || decor != null) IdBadgeStyle(
                colors = colors,
                angle = ((it.bg_angle ?: 0) % 360 + 360) % 360,
                borderColors = borderColors,
                borderWidth = borderWidth,
                textColor = textColor,
                imageUrl = imageUrl,
                cornerRadius = (it.corner_radius ?: 999)
                    .coerceIn(0, 999),
                animation = if (!hasBg) IdBadgeAnimation.NONE
                else when (it.animation?.trim()?.lowercase()) {
                    "border_flow" -> if (hasBorder) IdBadgeAnimation.BORDER_FLOW else IdBadgeAnimation.NONE
                    "flow" -> if (colors.size > 1) IdBadgeAnimation.FLOW else IdBadgeAnimation.NONE
                    "glow" -> IdBadgeAnimation.GLOW
                    "neon" -> IdBadgeAnimation.NEON
                    "shine" -> IdBadgeAnimation.SHINE
                    "rainbow" -> IdBadgeAnimation.RAINBOW
                    "rainbow_border" -> if (hasBorder) IdBadgeAnimation.RAINBOW_BORDER else IdBadgeAnimation.NONE
                    else -> IdBadgeAnimation.NONE
                },
                speedMs = (it.speed_ms ?: 2000)
                    .coerceIn(300, 10000),
                effectColor = parseColor(it.effect_color),
                textStyle = textStyleRainbow,
                particle = decor,
            ) else null
        }
        this.style = s
        // Uses the same condition as updatePadding, so padding and background appear together.
        val bg = if (s != null && (s.colors.isNotEmpty() || s.hasBorder() || s.imageUrl != null))
            (backgroundDrawable ?: IdBadgeBackgroundDrawable(resources.displayMetrics.density).also {
                backgroundDrawable = it
            })
        else null
        container.background = bg
        val url = s?.imageUrl
        // The background image is only reloaded when its URL changes
        if (url != imageUrl) {
            val target = imageTarget
            // Clearing the old target cancels its pending load so a late bitmap cannot land on the
            // new style; Glide exceptions are swallowed.
            if (target != null) runCatching {
                Glide.with(this).clear(target)
            }
            imageTarget = null
            imageUrl = url
            val current = backgroundDrawable
            // The previous bitmap is removed at once, so the old image is not shown while the new
            // one loads or when the style has none.
            if (current != null && current.image != null) {
                current.image = null
                current.cacheValid = false
                current.invalidateSelf()
            }
            val drawable = backgroundDrawable
            // Layout previews skip the network load.
            if (url != null && drawable != null && !isInEditMode) {
                // Bitmaps are requested at 256x64 dp, e.g. 768x192 px at density 3.
                val width = (256f * resources.displayMetrics.density).toInt()
                val height = (64f * resources.displayMetrics.density).toInt()
                val newTarget = IdBadgeImageTarget(drawable, width, height, 0)
                imageTarget = newTarget
                // Any exception while starting the load is swallowed, leaving the badge drawn
                // without an image.
                runCatching {
                    val request = Glide.with(this).asBitmap().load(url)
                    request.into(newTarget)
                }
            }
        }
        val particle = s?.particle
        // A null preset removes the particle overlay.
        borderHelper.setPreset(particle)
        // Padding runs after the drawable is set, so the drawable receives the new style and glow
        // padding. Registration runs last, so it sees the final animation and particle.
        updatePadding()
        applyTone()
        syncRegistration()
    }

    private fun applyTone() {
        val decor = style?.textStyle
        // A style text color overrides the tone color; the tone applies when the style is null or
        // has none.
        val textColor = style?.textColor ?: tone.color
        applyNameStyle(textView, decor, null, textColor)
    }

    /**
     * Picks which identifier to show via resolveDisplayId and returns setId's result.
     */
    fun setIdFrom(
        id: String?,
        uid: String?,
        displayId: Any?,
        style: IdStyleDto?
    ): Boolean = setId(displayId.resolveDisplayId(id, uid), style)

    /**
     * Returns true when a non-blank ID is shown. Whitespace-only IDs count as blank: the style is
     * cleared and the view goes GONE.
     */
    fun setId(id: String?, style: IdStyleDto?): Boolean {
        currentId = id?.trim() ?: ""
        if (currentId.isEmpty()) {
            bindStyle(null)
            visibility = View.GONE
            return false
        }
        textView.text = "ID:" + currentId.trim()
        bindStyle(style)
        visibility = View.VISIBLE
        return true
    }

    /**
     * Runs after every container layout and every padding change. Example: a 200x60 container with
     * inset 8 gives bounds (8, 8, 192, 52).
     */
    internal fun updateBounds() {
        if (borderHelper.drawable != null) {
            val inset = inset
            borderHelper.drawable?.setBounds(
                inset,
                inset,
                container.width - inset,
                container.height - inset
            )
        }
    }

    // Animated badges are ticked only while attached to a window
    private fun syncRegistration() {
        val s = style
        // Registration needs an animation or a particle preset plus an attached window; any other
        // case unregisters, so rebinding to a static style stops ticking.
        if (s != null && (s.animation != IdBadgeAnimation.NONE || s.particle != null) &&
            isAttachedToWindow
        ) {
            // The container is added directly to the driver's view set, and a frame is requested
            // to start ticking.
            ShimmerFrameDriver.views.add(container)
            ShimmerFrameDriver.requestFrame()
        } else ShimmerFrameDriver.unregisterView(container)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        syncRegistration()
    }

    override fun onDetachedFromWindow() {
        // Removes the container from the driver before detaching; onAttachedToWindow registers it
        // again through syncRegistration.
        ShimmerFrameDriver.unregisterView(container)
        super.onDetachedFromWindow()
    }

    /**
     * Resizing reapplies text size, icon size and padding; tone and style are kept.
     */
    fun setSize(value: IdBadgeSize) {
        size = value
        applySize()
    }

    /**
     * Updates the text color, unless the style sets its own, and the copy icon tint.
     */
    fun setTone(value: IdBadgeTone) {
        tone = value
        applyTone()
        iconView.imageTintList = ColorStateList.valueOf(tone.color)
    }

    /**
     * Hides the icon and turns off click and focus together, so a disabled badge takes neither
     * taps nor keyboard focus.
     */
    fun setCopyEnabled(value: Boolean) {
        copyEnabled = value
        iconView.visibility = if (value) View.VISIBLE else View.GONE
        isClickable = value
        isFocusable = value
    }

    fun getCopyEnabled(): Boolean = copyEnabled
    fun getCurrentId(): String = currentId

    private fun copyCurrentId() {
        // Each guard returns silently: copying disabled, no ID, or no clipboard service.
        if (!copyEnabled) return
        val id = currentId.takeIf { it.isNotEmpty() } ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        val clip = ClipData.newPlainText("User ID", id)
        clipboard.setPrimaryClip(clip)
        // From Android 13 the system shows its own clipboard confirmation, so the toast appears
        // only on older versions; a toast failure is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            runCatching {
                Toast.makeText(
                    context.applicationContext,
                    R.string.user_id_copied,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
