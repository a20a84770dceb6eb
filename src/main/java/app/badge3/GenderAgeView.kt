/*
 * Builds a small horizontal badge with a gender icon and an optional age number, both coloured
 * from one colour resource. updateState is the only entry point. It picks a colour and an icon
 * from the gender code, paints a rounded solid background on the whole badge and a translucent
 * oval behind the icon, then shows or hides the age text.
 */
package app.badge3

import com.solvifen.app.R
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale

/**
 * 性别/年龄徽章。
 */
class GenderAgeView(context: Context) : LinearLayout(context, null, 0) {

    private val vhIcon: ImageView
    private val vhText: TextView
    /**
     * Holds this same view, so the solid background lands on the whole badge rather than on a
     * child.
     */
    private val vhGreeenView: GenderAgeView

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.item_gender_age_badge, this, true)
        vhIcon = findViewById(R.id.gender_icon_iv)
        vhText = findViewById(R.id.age_text)
        vhGreeenView = this

        // 初始化时明确设置 TextView 大小
        val textSize = resources.getDimension(R.dimen.gender_age_text_size)
        // getDimension already returns pixels, so the size is applied as PX to avoid scaling it by
        // density a second time.
        vhText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun setGenderSolidColor(color: Int) {
        val g = GradientDrawable().apply {
            setColor(color)
            // 8dp in pixels; at density 3.0 that is 24px.
            cornerRadius = resources.displayMetrics.density * 8f
        }
        vhGreeenView.background = g
    }

    // 内圈使用同色，透明度固定为 0x66
    private fun setInnerCircleColor(color: Int) {
        val g = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // Keeps the RGB and replaces the alpha with 0x66, so 0xFFAA3366 becomes 0x66AA3366.
            setColor(0x66000000 or (color and 0x00FFFFFF))
        }
        vhIcon.background = g
    }

    fun updateState(gender: Int, age: Int) {
        when (gender) {
            2 -> {
                val color = context.getColor(R.color.color_gender_female)
                setGenderSolidColor(color); setInnerCircleColor(color)
                vhIcon.setImageResource(R.drawable.badge_female)
            }
            1 -> {
                val color = context.getColor(R.color.color_gender_male)
                setGenderSolidColor(color); setInnerCircleColor(color)
                vhIcon.setImageResource(R.drawable.icon_male)
            }
            else -> {
                // Any gender code other than 1 or 2 hides the whole badge and never looks at the
                // age.
                visibility = GONE
                return
            }
        }

        // Zero, negative and above-150 ages hide only the number, and the icon stays visible.
        if (age in 1..150) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            vhText.text = String.format(Locale.US, "%d", age)
            vhText.visibility = VISIBLE
            vhText.invalidate()
            vhText.requestLayout()
        } else {
            vhText.visibility = GONE
        }
        visibility = VISIBLE
    }
}
