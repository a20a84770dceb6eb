package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of the phone sign-in screens, by place: the phone screen (layout activity_phone_login)
 * and the phone-and-password screen (activity_phone_password_login) hand over their views in the
 * same order, so each place holds the same role on both, with its own view type.
 */
class ActivityBinding(
    val rootView: ConstraintLayout,
    /** The main action: send the code, or sign in. */
    val linkText: View,
    /** The first text field: the phone number, or the password. */
    val textInput: View,
    /** The back icon, or the phone number field. */
    val fieldOrIcon: View,
    /** An icon pinned below the status bar. */
    val iconPrimary: View,
    /** The scrolling content, or a second icon. */
    val contentLayout: View,
    /** The option row, or the scrolling content. */
    val optionLayout: View,
    /** The dial code, or the country row. */
    val labelOne: View,
    val labelTwo: View,
    val labelThree: View,
    val cardOne: View,
    val cardTwo: View,
)
