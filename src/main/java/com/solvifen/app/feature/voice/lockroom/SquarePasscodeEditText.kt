package com.solvifen.app.feature.voice.lockroom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The passcode box's height always equals its measured width, and the parent's height constraint
 * is ignored.
 */
class SquarePasscodeEditText(
    context: Context,
    attrs: AttributeSet?
) : AppCompatEditText(context, attrs, 0) {

    // The width spec is used for both dimensions to keep the field square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
