package app.agency

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Views of the agency screens' tool row: the tappable row itself, its round icon, title and
 * subtitle, the pending-count pill with its pulsing dot, and the chevron at the end. The owner,
 * broker detail and archive screens hold several of these (bindRow fills icon, title and
 * subtitle).
 */
class AgencyPicker(
    /** The row; tapping it opens the tool. */
    val primaryView: LinearLayout,
    /** The count inside the pill. */
    val secondaryView: TextView,
    /** The pill, shown only with a count above zero. */
    val tertiaryView: View,
    /** The pulsing dot beside the pill. */
    val quaternaryView: View,
    /** The chevron. */
    val fifthView: ImageView,
    /** The round icon. */
    val sixthView: ImageView,
    /** The subtitle, hidden when empty. */
    val seventhView: TextView,
    /** The title. */
    val eighthView: TextView,
) {
    /** The binding's root is the row. */
    val root: LinearLayout get() = primaryView
}
