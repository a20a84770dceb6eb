package app.prize

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import java.text.NumberFormat

/** The amount of a diamonds prize, centred in bold (PrizePreviewView's currency view). */
class AmountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setTypeface(Typeface.DEFAULT_BOLD)
        maxLines = 1
    }

    fun setAmount(amount: Long) {
        text = NumberFormat.getIntegerInstance().format(amount)
    }
}
