package com.solvifen.app.core.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that survives a drawable that can no longer draw (a bitmap recycled under it):
 * the drawable is dropped instead of crashing the frame, and [onDrawableDropped] lets the owner
 * load the image again.
 */
open class SafeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Runs after a drawable that failed to draw was dropped. */
    var onDrawableDropped: (() -> Unit)? = null

    init {
        instanceCount++
    }

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: RuntimeException) {
            setImageDrawable(null)
            onDrawableDropped?.invoke()
        }
    }

    companion object {
        /** How many of these views were created in this process. */
        @JvmField
        var instanceCount = 0
    }
}
