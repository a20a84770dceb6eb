package com.solvifen.app.feature.dynamic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import app.profile.edit.MediaGridClickListener
import app.tasks.AgencyRankState
import app.tasks.MomentMediaListener
import app.voice.ui.ViewOutlineClipProvider
import com.bumptech.glide.Glide
import kotlin.math.ceil

/**
 * The images of a moment. One image takes the full width at its own aspect ratio (known once the
 * first load has put it in [AgencyRankState.ratioCache]; square until then, and kept between 2:1
 * and 1:1); two or four images sit in two square columns, any other count in three. Cells are
 * [spacingPx] apart and the grid's corners are rounded by the same amount. A tap on an image
 * calls [onImageClickListener] with its index and view.
 */
class MomentMediaGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewGroup(context, attrs) {

    /** The URLs shown, in order; the first decides the single-image height. */
    var displayUrls: List<String> = emptyList()
        private set

    val spacingPx: Float = 4f * resources.displayMetrics.density

    var onImageClickListener: ((Int, ImageView?) -> Unit)? = null

    init {
        outlineProvider = ViewOutlineClipProvider(this, 3)
        clipToOutline = true
    }

    fun setOnImageClick(listener: (Int, ImageView?) -> Unit) {
        onImageClickListener = listener
    }

    fun setImages(urls: List<String>) {
        if (urls == displayUrls) return
        displayUrls = urls.toList()
        while (childCount > displayUrls.size) removeViewAt(childCount - 1)
        while (childCount < displayUrls.size) {
            addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })
        }
        displayUrls.forEachIndexed { index, url ->
            val imageView = getChildAt(index) as ImageView
            imageView.setOnClickListener(MediaGridClickListener(this, index, imageView))
            Glide.with(imageView).load(url).listener(MomentMediaListener(this, url)).into(imageView)
        }
        requestLayout()
    }

    private fun columns(): Int = when (childCount) {
        1 -> 1
        2, 4 -> 2
        else -> 3
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val count = childCount
        if (count == 0) {
            setMeasuredDimension(width, 0)
            return
        }
        val spacing = spacingPx.toInt()
        val height: Int
        if (count == 1) {
            val ratio = AgencyRankState.ratioCache[displayUrls.first()] ?: 1f
            height = (width / ratio).toInt().coerceIn(width / 2, width)
            getChildAt(0).measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
            )
        } else {
            val columns = columns()
            val cell = (width - spacing * (columns - 1)) / columns
            val rows = ceil(count / columns.toFloat()).toInt()
            height = rows * cell + (rows - 1) * spacing
            val cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
            for (i in 0 until count) getChildAt(i).measure(cellSpec, cellSpec)
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        if (count == 0) return
        val spacing = spacingPx.toInt()
        val columns = columns()
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        for (i in 0 until count) {
            val child = getChildAt(i)
            val column = i % columns
            val row = i / columns
            val left = column * (child.measuredWidth + spacing)
            val top = row * (child.measuredHeight + spacing)
            val x = if (rtl) width - left - child.measuredWidth else left
            child.layout(x, top, x + child.measuredWidth, top + child.measuredHeight)
        }
    }
}
