/*
 * Shows a gender badge with a rounded colored pill, a translucent circle behind a gender icon, and
 * an optional age number. applyGenderAge is the only entry point: it picks colors and icon from
 * the gender code, then decides whether the age text is shown. Unknown gender codes hide the whole
 * badge before the age is looked at.
 */
package com.solvifen.app.feature.user

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.solvifen.app.R
import java.util.Locale

class UserGenderAgeBadgeView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    /**
     * Alias for this view, so the pill background from setGenderSolidColor is painted on the badge
     * itself.
     */
    private val container: UserGenderAgeBadgeView = this
    private val imageView: ImageView
    private val levelText: TextView

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_user_gender_age_badge, this, true)
        imageView = findViewById(R.id.genderImage)
        levelText = findViewById(R.id.levelText)
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.hg_level_ui_label_text))
    }

    /**
     * Corner radius is 8dp in pixels, e.g. density 3 gives 24px.
     */
    private fun setGenderSolidColor(color: Int) {
        container.background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = resources.displayMetrics.density * 8f
        }
    }

    /**
     * Keeps the color's RGB and forces alpha to 0x66 (about 40% opacity), so the circle is a
     * lighter tint of the pill color.
     */
    private fun setInnerCircleColor(color: Int) {
        val rgb = color and 0x00ffffff
        imageView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor((0x66 shl 24) or rgb)
        }
    }

    /**
     * Only codes 1 and 2 are drawn; any other value hides the badge and returns, leaving the age
     * text as it was.
     */
    fun applyGenderAge(gender: Int, age: Int) {
        when (gender) {
            1 -> {
                val c = context.getColor(R.color.hg_male_blue)
                setGenderSolidColor(c)
                setInnerCircleColor(c)
                imageView.setImageResource(R.drawable.ic_solvifen_gender_male_white)
            }
            2 -> {
                val c = context.getColor(R.color.hg_female_pink)
                setGenderSolidColor(c)
                setInnerCircleColor(c)
                imageView.setImageResource(R.drawable.ic_gender_female_upload)
            }
            else -> {
                isVisible = false
                return
            }
        }
        // Age outside 1..150 hides only the number; the badge itself still becomes visible below.
        if (age <= 0 || age > 150) {
            levelText.isVisible = false
        } else {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            levelText.text = String.format(Locale.US, "%d", age)
            levelText.isVisible = true
            levelText.invalidate()
            levelText.requestLayout()
        }
        isVisible = true
    }
}
