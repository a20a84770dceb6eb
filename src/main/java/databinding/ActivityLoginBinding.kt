package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solvifen.app.core.ui.legal.LegalAgreementView

/** The views of the login screen (layout activity_login) that its code keeps. */
class ActivityLoginBinding(
    val root: ConstraintLayout,
    val topActions: LinearLayout,
    val ivLogo: ImageView,
    /** The current language, inside topActions. */
    val tvSubtitle: TextView,
    /** The Facebook sign-in button. */
    val guest: LinearLayout,
    /** The Google sign-in button. */
    val btnTp: LinearLayout,
    val btnPhone: LinearLayout,
    val legalAgreement: LegalAgreementView,
)
