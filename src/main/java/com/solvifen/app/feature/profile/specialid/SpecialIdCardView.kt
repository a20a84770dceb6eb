/*
 * Shows a pill-shaped chip with an ID label, a copy-to-clipboard icon and a looping shimmer sweep.
 * setLabel controls visibility: a null or blank value hides the card and stops the animation,
 * while a non-blank value shows the card and queues the shimmer. setHeroMode and
 * applyCompactHeight both rescale every dimension from a single dp height through setChipHeightDp.
 * The shimmer can only start once the container and shimmer views have laid-out widths, so each
 * start is posted and retried on attach, on becoming visible and after resizing, while detaching
 * or hiding cancels it.
 */
package com.solvifen.app.feature.profile.specialid

import databinding.ViewSpecialIdCardBinding

import com.solvifen.app.R

import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

class SpecialIdCardView constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    private val binding: ViewSpecialIdCardBinding
    /**
     * Holds the running shimmer; a non-null value stops startShimmer from creating a second one.
     */
    private var animator: ValueAnimator? = null
    /**
     * Trimmed text that is shown and copied; a blank value means the chip is hidden.
     */
    private var label: String = ""

    init {
        // Inflated with attachToRoot false and added by hand, so binding.root is the inflated card
        // rather than this FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.view_special_id_card, this, false)
        addView(view)
        
        binding = ViewSpecialIdCardBinding.bind(view)
        
        // Lets children draw outside this view's own bounds and padding.
        clipChildren = false
        clipToPadding = false
        
        // The card starts hidden until setLabel supplies a non-blank value.
        binding.root.visibility = GONE
        // Tapping the icon copies the current ID.
        binding.copyIcon.setOnClickListener {
            // Reads label at tap time, so it copies the latest value set, not the one present at
            // setup.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.setPrimaryClip(ClipData.newPlainText("special_id", label))
        }
    }

    fun setHeroMode(enabled: Boolean) {
        // Hero chips are 44dp tall and others 18dp; COMPACT_HEIGHT_DP supplies the middle size.
        setChipHeightDp(if (enabled) 44 else 18)
    }

    /**
     * Every size below scales from dp. For example, at 44dp and density 2 the height is 88px, the
     * corner radius 44px and the side padding 29px, with 22sp text, a 19px ID margin, a 48px
     * square icon with a 24px margin and a 107px-wide shimmer.
     */
    private fun setChipHeightDp(dp: Int) {
        val density = resources.displayMetrics.density
        val size = dp.toFloat()
        val cardLp = binding.root.layoutParams
        cardLp.height = (size * density).toInt()
        binding.root.layoutParams = cardLp

        // Half the height makes the ends fully round; mutate keeps the corner change from
        // spreading to other users of the same drawable.
        val cornerPx = size / 2f * density
        binding.root.radius = cornerPx
        val layers = binding.idContainer.background?.mutate() as? LayerDrawable
        if (layers != null) {
            for (i in 0 until layers.numberOfLayers) {
                (layers.getDrawable(i) as? GradientDrawable)?.cornerRadius = cornerPx
            }
        }

        val pad = (size / 3f * density).toInt()
        binding.idContainer.setPadding(pad, 0, pad, 0)

        // Text size reuses the dp number as sp, so it follows the user's font scale while the chip
        // height does not.
        val textSize = 0.5f * size
        binding.prefixText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        binding.idText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        val idLp = binding.idText.layoutParams as? ViewGroup.MarginLayoutParams
        if (idLp != null) {
            idLp.marginStart = (0.22f * size * density).toInt()
            binding.idText.layoutParams = idLp
        }

        val iconPx = (0.55f * size * density).toInt()
        binding.copyIcon.layoutParams = binding.copyIcon.layoutParams.apply {
            width = iconPx
            height = iconPx
        }
        val iconLp = binding.copyIcon.layoutParams as? ViewGroup.MarginLayoutParams
        if (iconLp != null) {
            iconLp.marginStart = (0.28f * size * density).toInt()
            binding.copyIcon.layoutParams = iconLp
        }

        binding.shimmer.layoutParams = binding.shimmer.layoutParams.apply {
            width = (size * 1.22f * density).toInt()
        }

        // The old animation was sized for the old widths, so it is dropped and restarted after the
        // next layout pass.
        animator?.cancel()
        animator = null
        
        if (label.isNotBlank()) {
            post { startShimmer() }
        }
    }

    fun setLabel(value: String?): Boolean {
        // Null and whitespace-only input both become empty and hide the chip; the return value
        // says whether the chip is now shown.
        val normalized = value.orEmpty().trim()
        label = normalized
        if (normalized.isBlank()) {
            stopAnimation()
            binding.root.visibility = GONE
            visibility = GONE
            return false
        }

        binding.root.visibility = VISIBLE
        visibility = VISIBLE
        binding.idText.text = normalized
        // Posted because widths can still be zero before layout, and startShimmer returns early on
        // zero widths.
        post { startShimmer() }
        return true
    }

    fun applyCompactHeight() {
        setChipHeightDp(COMPACT_HEIGHT_DP)
    }

    private fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    /**
     * Does nothing until both views have width, this view is VISIBLE and label is set, and does
     * nothing while an animator exists, so repeated posts are harmless.
     */
    fun startShimmer() {
        val containerWidth = binding.idContainer.width.toFloat()
        val shimmerWidth = binding.shimmer.width.toFloat()
        if (containerWidth <= 0f || shimmerWidth <= 0f || visibility != VISIBLE || label.isBlank()) return
        if (animator != null) return

        // For example, a 107px shimmer over a 300px container starts at -214px and ends at 514px,
        // crossing fully past the ID in 1.55s before jumping back.
        val travel = shimmerWidth * 2f + containerWidth
        binding.shimmer.translationX = -shimmerWidth * 2f
        animator = ValueAnimator.ofFloat(-shimmerWidth * 2f, travel).apply {
            duration = 1550L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener { binding.shimmer.translationX = it.animatedValue as Float }
        }
        animator?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (label.isNotBlank()) {
            post { startShimmer() }
        }
    }

    /**
     * Stops the infinite animator so it does not keep updating a detached view.
     */
    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also fires when an ancestor changes visibility, while startShimmer checks only this
        // view's own visibility field.
        if (visibility == VISIBLE && label.isNotBlank()) {
            post { startShimmer() }
        } else if (visibility != VISIBLE) {
            stopAnimation()
        }
    }

    private companion object {
        /**
         * Middle chip height used by applyCompactHeight, between the 18dp normal and 44dp hero
         * sizes.
         */
        const val COMPACT_HEIGHT_DP = 32
    }
}
