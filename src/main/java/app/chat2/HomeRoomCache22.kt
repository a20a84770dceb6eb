/*
 * Builds chat-row and empty-state views in code, plus an intent for a timed photo preview.
 * bindLabelBadge shows or hides a label pill and redraws its gradient only when the applied badge
 * differs from the value the caller passes back in from the previous call. buildEmptyState stacks
 * an illustration, title, message and gradient button in a centred column and wraps it in
 * EmptyStateHolder. Every size goes through dp, so it scales with screen density.
 */
package app.chat2

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.adapter2.FixedLayoutParams
import app.chat2.HomeRoomCache2.dp
import com.solvifen.app.feature.main.BurnPhotoPreviewActivity

/**
 * HomeRoomCache2's members of another version: the chat row's label badge
 * (`LabelBadge`), a built-in empty state (`EmptyStateHolder`, `AppFonts`, `FixedLayoutParams`) and the burn-photo
 * preview intent (`BurnPhotoPreviewActivity`). Those classes stand in no file and nothing calls these members.
 * Kept out of the build, under its own name so the two never meet.
 */
object HomeRoomCache22 {
    // Returns the badge (or Unit) that was applied, so the background is only rebuilt when it changes.
    @JvmStatic
    fun bindLabelBadge(parent: View, icon: ImageView, label: TextView, key: String?, lastApplied: Any?): Any? {
        // A null label hides the row and returns lastApplied unchanged, so the next call still
        // compares against the last background drawn.
        val text = LabelBadge.labelFor(parent.context, key)
        if (text == null) {
            parent.visibility = View.GONE
            return lastApplied
        }
        parent.visibility = View.VISIBLE
        label.text = text
        val badge = LabelBadge.fromKey(key)
        if (badge != null) {
            icon.visibility = View.VISIBLE
            icon.setImageResource(badge.iconRes)
        } else {
            icon.visibility = View.GONE
        }
        // Unit stands for "label without a badge". On a first call (lastApplied null) with no
        // badge, null differs from Unit, so the background is built. A second such call finds Unit
        // equal to Unit and skips the rebuild.
        val applied: Any = badge ?: Unit
        if (lastApplied != applied) {
            // Without a badge, a fixed pair of fallback colours forms the gradient.
            val startColor = badge?.startColor ?: -7462992
            val endColor = badge?.endColor ?: -9824891
            val drawable = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(startColor, endColor))
            // The corner radius is 6dp converted to pixels; at density 3 that is 18px.
            drawable.cornerRadius = parent.resources.displayMetrics.density * 6f
            // Alpha 199 of 255 leaves the pill's background partly see-through.
            drawable.alpha = 199
            parent.background = drawable
        }
        return applied
    }

    @JvmStatic
    fun buildEmptyState(context: Context, topPadding: Float): EmptyStateHolder {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        // The sides get 30dp, the top the caller's topPadding and the bottom 24dp.
        layout.setPadding(dp(context, 30f), dp(context, topPadding), dp(context, 30f), dp(context, 24f))
        layout.layoutParams = FixedLayoutParams(-1, -2)

        val iconFrame = FrameLayout(context)
        val illustration = ImageView(context)
        // The illustration is decorative, so screen readers skip it; the button icon below is
        // treated the same way.
        illustration.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        iconFrame.addView(illustration)
        val iconParams = LinearLayout.LayoutParams(dp(context, 104f), dp(context, 104f))
        iconParams.topMargin = dp(context, 8f)
        layout.addView(iconFrame, iconParams)

        // One heading typeface is shared by the title and the button label.
        val headingFont = AppFonts.heading
        val title = TextView(context)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.typeface = headingFont
        title.setTextColor(-14935509)
        title.gravity = Gravity.CENTER
        // Turning off the font padding lets the 10dp top margin alone set the gap above the title.
        title.includeFontPadding = false
        // -2, -2 is WRAP_CONTENT in both directions, so the title is only as wide as its text and
        // centres within the column.
        val titleParams = LinearLayout.LayoutParams(-2, -2)
        titleParams.topMargin = dp(context, 10f)
        layout.addView(title, titleParams)

        val message = TextView(context)
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        message.typeface = AppFonts.body
        message.setTextColor(-9541500)
        message.gravity = Gravity.CENTER
        // The 1.3 multiplier spaces the wrapped message lines out.
        message.setLineSpacing(0f, 1.3f)
        val messageParams = LinearLayout.LayoutParams(-2, -2)
        messageParams.topMargin = dp(context, 6f)
        layout.addView(message, messageParams)

        val button = LinearLayout(context)
        button.orientation = LinearLayout.HORIZONTAL
        button.gravity = Gravity.CENTER
        val sidePadding = dp(context, 24f)
        // Relative padding keeps the 24dp sides correct in right-to-left layouts.
        button.setPaddingRelative(sidePadding, 0, sidePadding, 0)
        val buttonBackground = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(-8704009, -5096488))
        buttonBackground.cornerRadius = context.resources.displayMetrics.density * 8f
        button.background = buttonBackground
        button.elevation = context.resources.displayMetrics.density * 3f
        button.isClickable = true
        button.isFocusable = true

        val buttonIcon = ImageView(context)
        buttonIcon.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        button.addView(buttonIcon, LinearLayout.LayoutParams(dp(context, 15f), dp(context, 15f)))

        val buttonLabel = TextView(context)
        buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        buttonLabel.typeface = headingFont
        buttonLabel.setTextColor(-1)
        buttonLabel.includeFontPadding = false
        val labelParams = LinearLayout.LayoutParams(-2, -2)
        labelParams.marginStart = dp(context, 6f)
        button.addView(buttonLabel, labelParams)

        // The button wraps its width and has a fixed height of 44dp.
        val buttonParams = LinearLayout.LayoutParams(-2, dp(context, 44f))
        buttonParams.topMargin = dp(context, 18f)
        layout.addView(button, buttonParams)
        return EmptyStateHolder(layout)
    }

    /**
     * The duration is clamped to 1 to 60 seconds, so 0 becomes 1 and 90 becomes 60; src is passed
     * on as it is, including null.
     */
    @JvmStatic
    fun burnPhotoIntent(dur: Int, ctx: Context, src: String?): Intent =
        Intent(ctx, BurnPhotoPreviewActivity::class.java)
            .putExtra("extra_src", src)
            .putExtra("extra_duration_seconds", dur.coerceIn(1, 60))
}
