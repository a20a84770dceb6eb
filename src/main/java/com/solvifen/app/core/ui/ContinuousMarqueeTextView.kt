package com.solvifen.app.core.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text that scrolls without end while its marquee is on (room titles in lists), even
 * when the view has no focus; with the marquee off a long text is cut with an ellipsis.
 */
class ContinuousMarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var marqueeEnabled = true

    init {
        isSingleLine = true
        marqueeRepeatLimit = -1
        applyMarquee()
    }

    fun setMarqueeEnabled(enabled: Boolean) {
        if (marqueeEnabled == enabled) return
        marqueeEnabled = enabled
        applyMarquee()
    }

    /** The framework runs a marquee only for a focused or selected view. */
    override fun isFocused(): Boolean = marqueeEnabled || super.isFocused()

    private fun applyMarquee() {
        ellipsize = if (marqueeEnabled) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        isSelected = marqueeEnabled
    }
}
