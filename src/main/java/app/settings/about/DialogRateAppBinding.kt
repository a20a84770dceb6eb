/*
 * Inflates the rate-app dialog's layout and holds its root and five child views as fields, so
 * callers reach them without repeated lookups; the companion's inflate builds it from a
 * LayoutInflater.
 */
package app.settings.about

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * Views of the rate-app dialog (dialog_rate_app).
 */
class DialogRateAppBinding(
    val root: LinearLayout,
    val thumbsUpBg: View,
    val ratingPromptText: TextView,
    val starsContainer: LinearLayout,
    val cancelButton: TextView,
    val nextButton: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogRateAppBinding {
            // Inflated with no parent and without attaching, so the caller decides where the root
            // goes; the cast fails if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.dialog_rate_app, null, false) as LinearLayout
            return DialogRateAppBinding(
                root,
                root.findViewById(R.id.rate_thumbs_up_bg),
                root.findViewById(R.id.rate_prompt),
                root.findViewById(R.id.rate_stars),
                root.findViewById(R.id.rate_cancel),
                root.findViewById(R.id.rate_next),
            )
        }
    }
}
