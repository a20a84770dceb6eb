/*
 * Shows a fixed-height row in which a horizontally scrolling strip of country tabs sits beside a
 * globe button. setCountries is the single entry point: it builds the displayed list (the all
 * entry plus up to six countries), then either only moves the selection, reuses and reorders the
 * existing tab views, or rebuilds every tab. displayedCountries, selectedCountryId and the child
 * order of tabContainer are kept index-aligned, so indexOfCountry results can be used directly as
 * child indices. Tab clicks and the globe button report back only through onSelect and onGlobe,
 * and interactive can block all touches.
 */
package com.solvifen.app.feature.main

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.provider.Settings
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import app.audience.TaskRunnable
import app.chat2.CountryStripIndicatorView
import app.chat2.EmojiView
import app.country.GatewayCountryModel
import com.solvifen.app.R

/**
 * Horizontal country strip: an "all" tab followed by up to six countries (the selected one first),
 * an animated selection indicator, auto-scroll to the selected tab and a separate globe button.
 */
class PartyCountryStripView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {
    companion object {
        /**
         * From API 28 the selected label gets weight 800 and the others 700; on older versions
         * both are plain bold, so the selection then shows only through text color.
         */
        private val heavyTypeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(Typeface.DEFAULT, 800, false)
        } else {
            Typeface.DEFAULT_BOLD
        }
        private val boldTypeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(Typeface.DEFAULT, 700, false)
        } else {
            Typeface.DEFAULT_BOLD
        }
    }

    var interactive: Boolean = true

    private val density = resources.displayMetrics.density
    /**
     * Rounds to the nearest pixel, for example 10dp at density 2.75 is 27.5 + 0.5 = 28px.
     */
    private fun dpToPx(dp: Float): Int = (dp * density + 0.5f).toInt()
    private val scrollView = HorizontalScrollView(context)
    /**
     * Its child index equals the position in displayedCountries.
     */
    val tabContainer = CountryStripIndicatorView(this, context)
    var onSelect: ((GatewayCountryModel?) -> Unit)? = null
    var onGlobe: (() -> Unit)? = null
    /**
     * Holds the full list as given, while displayedCountries holds at most seven entries, with
     * null standing for the all tab.
     */
    private var allCountries: List<GatewayCountryModel> = emptyList()
    private var displayedCountries: List<GatewayCountryModel?> = emptyList()
    private var selectedCountryId: Int? = null

    // True when the system animator duration scale is switched off.
    private var reduceMotion: Boolean = runCatching {
        // If the setting cannot be read, the runCatching fallback of false leaves animations on.
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
    }.getOrDefault(false)

    init {
        setBackgroundColor(Color.WHITE)
        // The default 10dp side padding applies only when neither start nor end padding was
        // supplied, for example from XML.
        if (paddingStart == 0 && paddingEnd == 0) {
            val h = dpToPx(10f)
            setPaddingRelative(h, 0, h, 0)
        }

        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.overScrollMode = OVER_SCROLL_NEVER
        scrollView.isHorizontalFadingEdgeEnabled = true
        scrollView.setFadingEdgeLength(dpToPx(26f))
        scrollView.addView(
            tabContainer,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT),
        )
        tabContainer.orientation = LinearLayout.HORIZONTAL
        tabContainer.gravity = Gravity.CENTER_VERTICAL

        val globeView = ImageView(context)
        globeView.setImageResource(R.drawable.ic_globe)
        globeView.setColorFilter(0xFF5E5873.toInt())
        globeView.scaleType = ImageView.ScaleType.CENTER
        globeView.background = GradientDrawable().apply {
            setColor(0xFFF4F3F7.toInt())
            cornerRadius = 8f * density
        }
        globeView.contentDescription = context.getString(R.string.party_region_list_title)
        globeView.setOnClickListener {
            onGlobe?.invoke()
        }

        val globeSize = dpToPx(32f)
        addView(
            scrollView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                // Stops the scroll area before the globe button plus a 4dp gap, so tabs never
                // slide underneath it.
                marginEnd = globeSize + dpToPx(4f)
            },
        )
        addView(
            globeView,
            LayoutParams(globeSize, globeSize, Gravity.CENTER_VERTICAL or Gravity.END),
        )
    }

    /**
     * A null id matches the null all entry, so a null selection resolves to index 0; an id that is
     * not displayed gives -1.
     */
    private fun indexOfCountry(countryId: Int?): Int =
        displayedCountries.indexOfFirst { it?.id == countryId }

    /**
     * An index of -1 leaves every tab styled as unselected.
     */
    private fun updateTabStyles(selectedIndex: Int, animated: Boolean) {
        for (i in 0 until tabContainer.childCount) {
            val row = tabContainer.getChildAt(i) as? LinearLayout ?: continue
            // The label is the last child because createTabView always adds the icon or flag
            // first.
            val label = row.getChildAt(row.childCount - 1) as? TextView ?: continue
            val selected = i == selectedIndex
            label.setTypeface(if (selected) heavyTypeface else boldTypeface)
            val targetColor = if (selected) Color.WHITE else 0xFF77718A.toInt()
            val current = label.currentTextColor
            // The color fades from whatever the label currently shows, so a tap in the middle of a
            // fade starts from the partly blended color.
            if (animated && current != targetColor) {
                ValueAnimator.ofObject(ArgbEvaluator(), current, targetColor).apply {
                    duration = 320L
                    addUpdateListener { label.setTextColor(it.animatedValue as Int) }
                }.start()
            } else {
                label.setTextColor(targetColor)
            }
        }
    }

    internal fun scrollToSelected(animated: Boolean) {
        val idx = indexOfCountry(selectedCountryId)
        // When the selection is not displayed, idx is -1, getChildAt returns null and nothing
        // scrolls.
        val child = tabContainer.getChildAt(idx) ?: return
        val margin = dpToPx(26f)
        var targetX = child.left - margin
        val targetRight = child.right + margin
        val visibleLeft = scrollView.scrollX
        val visibleWidth = scrollView.width
        // A tab that starts left of the viewport is scrolled so that its left edge minus the
        // margin is visible. One that runs past the right edge is aligned on its right edge
        // instead: with scrollX 0, width 300, tab 280..360 and a 26px margin, targetRight is 386
        // and targetX becomes 86.
        if (targetX >= visibleLeft) {
            if (targetRight <= visibleLeft + visibleWidth) return
            targetX = targetRight - visibleWidth
        }
        if (targetX < 0) targetX = 0
        if (animated) {
            scrollView.smoothScrollTo(targetX, 0)
        } else {
            scrollView.scrollTo(targetX, 0)
        }
    }

    fun setCountries(
        countries: List<GatewayCountryModel>,
        selectedId: Int?,
        animated: Boolean,
    ) {
        allCountries = countries
        // A selectedId that is not in the list gives no selected country, so the original order is
        // kept and the selection index ends up as -1.
        val currentSelected = selectedId?.let { id -> countries.firstOrNull { it.id == id } }
        val others = countries.filter { currentSelected == null || it.id != currentSelected.id }
        // The "all" entry (null) always leads, followed by at most six countries with the selected one first.
        val countries = listOf<GatewayCountryModel?>(null) + (listOfNotNull(currentSelected) + others).take(6)

        // An unchanged list means only the selection moved, so the existing views and indicator
        // are kept.
        if (countries == displayedCountries) {
            val oldIdx = indexOfCountry(selectedCountryId)
            // The new id is stored even when it is not displayed, which makes a later call compare
            // against it.
            selectedCountryId = selectedId
            val newIdx = indexOfCountry(selectedId)
            if (newIdx < 0) return
            // A jump is also forced when the indicator has no selection yet, even if the index did
            // not change.
            val needsJump = newIdx != oldIdx || tabContainer.selectedIndex < 0
            if (!needsJump) return
            // Animation needs a previous on-screen index to start from and a finished layout;
            // otherwise the indicator snaps straight to the new tab at full progress.
            if (animated && !reduceMotion && oldIdx >= 0 && isLaidOut) {
                tabContainer.animateTo(newIdx)
                updateTabStyles(newIdx, animated = true)
            } else {
                tabContainer.animator?.cancel()
                tabContainer.selectedIndex = newIdx
                tabContainer.progress = 1f
                tabContainer.invalidate()
                updateTabStyles(newIdx, animated = false)
            }
            scrollToSelected(animated)
            return
        }

        val canAnimateReorder = animated &&
            !reduceMotion &&
            isLaidOut &&
            countries.toSet() == displayedCountries.toSet()
        if (canAnimateReorder) {
            // Same entries in a new order: reuse the existing tab views and animate them from their old positions.
            val oldById = (0 until displayedCountries.size).associate { i ->
                val c = displayedCountries[i]
                val v = tabContainer.getChildAt(i)
                c?.id to v
            }
            // Left positions are taken before the views are removed, so they describe the old
            // layout.
            val oldLeftByView = oldById.values.associate { it to it.left }
            displayedCountries = countries
            tabContainer.removeAllViews()
            countries.forEach { c ->
                tabContainer.addView(oldById.getValue(c?.id))
            }
            selectedCountryId = selectedId
            val newIdx = indexOfCountry(selectedId)
            updateTabStyles(newIdx, animated = true)
            tabContainer.animateTo(newIdx)

            // Runs once just before the next draw, when the reordered views already have their new
            // positions, and hands over the old positions captured above.
            OneShotPreDrawListener.add(
                tabContainer,
                TaskRunnable(
                    oldById
                    ,
                    oldLeftByView
                    ,
                    this
                    ,
                    21
                ),
            )
            return
        }

        displayedCountries = countries
        tabContainer.removeAllViews()
        countries.forEachIndexed { i, item ->
            val row = createTabView(item)
            // Each tab is 32dp tall, with a 4dp gap in front of every tab except the first.
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(32f)).apply {
                if (i > 0) marginStart = dpToPx(4f)
            }
            tabContainer.addView(row, params)
        }
        selectedCountryId = selectedId
        val newIdx = indexOfCountry(selectedId)
        tabContainer.animator?.cancel()
        tabContainer.selectedIndex = newIdx
        tabContainer.progress = 1f
        tabContainer.invalidate()
        updateTabStyles(indexOfCountry(selectedId), animated = false)
        // Posted so that it runs after layout has given the new tabs their positions; before that
        // every child left is 0.
        post { scrollToSelected(animated = false) }
    }

    private fun createTabView(country: GatewayCountryModel?): LinearLayout {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val h = dpToPx(11f)
            setPaddingRelative(h, 0, h, 0)
            isClickable = true
            isFocusable = true
            setOnClickListener {
                // The all tab reports null, which matches how indexOfCountry treats a null
                // selection.
                onSelect?.invoke(country)
            }
        }
        val name = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            includeFontPadding = false
            maxLines = 1
            text = country?.getDisplayName(context) ?: context.getString(R.string.party_region_all)
        }
        if (country == null) {
            val icon = ImageView(context).apply {
                setImageResource(R.drawable.ic_auth_world)
            }
            row.addView(icon, LinearLayout.LayoutParams(dpToPx(13f), dpToPx(13f)))
            row.addView(name, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { marginStart = dpToPx(5f) })
        } else {
            val flag = EmojiView(context, country.getFlag(context))
            row.addView(flag, LinearLayout.LayoutParams(dpToPx(20f), dpToPx(14f)))
            row.addView(name, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { marginStart = dpToPx(7f) })
        }
        // Screen readers announce the same text the label shows.
        row.contentDescription = name.text
        return row
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Read again on every attach, because the system setting may have changed while the view
        // was detached.
        reduceMotion = runCatching {
            Settings.Global.getFloat(
                context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f,
            ) == 0f
        }.getOrDefault(false)
    }

    /**
     * When not interactive, every touch is intercepted here and consumed by onTouchEvent, so
     * neither the tabs, the scroller nor the globe button receive it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        !interactive || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean =
        !interactive || super.onTouchEvent(event)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to exactly 40dp whatever the parent allows, while the width follows
        // the parent's spec.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(dpToPx(40f), MeasureSpec.EXACTLY),
        )
    }

}
