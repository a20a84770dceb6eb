package com.solvifen.app.feature.profile.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A small badge that shows an unread count; counts above 99 show as "99+". */
class LiveUnReadNumTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setUnReadNumText(count: Int) {
        text = if (count > 99) "99+" else count.toString()
    }
}
