package common

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

/** Views of the notice detail sheet, built in code: its text labels and their spacing. */
object SheetViews {

    /** A label of [sizeSp] in the colour resource [colorRes], bold when [bold]. */
    @JvmStatic
    fun label(context: Context, text: CharSequence?, sizeSp: Float, colorRes: Int, bold: Boolean): TextView =
        TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            setTextColor(context.getColor(colorRes))
            if (bold) typeface = Typeface.DEFAULT_BOLD
        }

    /** Full-width, wrap-content layout params with [dp] above the view. */
    @JvmStatic
    fun topMargin(resources: Resources, dp: Int): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
        }
}
