package databinding

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import login.CodeChannelView

/** The views of the code sign-in screen (layout activity_phone_verify_code). */
class ActivityPhoneVerifyCodeBinding(
    val root: ConstraintLayout,
    /** The back icon. */
    val icon: ImageView,
    /** The help icon beside it. */
    val footer: ImageView,
    /** The scrolling content. */
    val overlay: LinearLayout,
    /** Where the code went: by SMS or another channel. */
    val container: CodeChannelView,
    val codeInput: EditText,
    /** Resend, disabled while the countdown runs. */
    val action: TextView,
)
