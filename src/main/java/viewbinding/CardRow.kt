/*
 * Inflates the set / reset password layout once and keeps typed references to its views, so the
 * screen reaches each of them without a lookup of its own. The companion's inflate builds it. It
 * passes its findViewById results by position, so their order must match the constructor's
 * parameters one for one. The code panel is wrapped in its own nested binding rather than held as
 * a bare view.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.settings.ui.CardFragmentErrorRetryBinding
import com.solvifen.app.R

/** Views of res/layout/activity_password.xml (the set / reset password screen). */
class CardRow(
    val root: FrameLayout,
    val topBar: View,
    val back: ImageView,
    val navTitle: TextView,
    val scroll: NestedScrollView,
    val title: TextView,
    val subtitle: TextView,
    val mobileDesc: TextView,
    val modeCode: TextView,
    val modeCodeSep: View,
    val modeTotp: TextView,
    val modeHint: TextView,
    val codePanel: View,
    val codeLayout: CardFragmentErrorRetryBinding,
    val channelCard: login.CodeChannelView,
    val totpPanel: View,
    val codeInputBox: View,
    val codeInput: EditText,
    val eye: ImageView,
    val codeInputError: TextView,
    val newPasswordBox: View,
    val newPassword: EditText,
    val eyeSub: ImageView,
    val newPasswordError: TextView,
    val confirmPassword: EditText,
    val confirmEye: ImageView,
    val reqIcon1: ImageView,
    val reqText1: TextView,
    val reqIcon2: ImageView,
    val reqText2: TextView,
    val submit: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CardRow {
            // With no parent and no attach, the root's own layout_ attributes are not applied
            // here; the caller attaches the root itself. The cast throws ClassCastException if the
            // layout's root is not a FrameLayout.
            val root = inflater.inflate(R.layout.activity_password, null, false) as FrameLayout
            // Every view parameter is non-null, so an id absent from the layout makes Kotlin's
            // parameter check throw here, at inflate time, rather than on first use.
            return CardRow(
                root,
                root.findViewById(R.id.topBar),
                root.findViewById(R.id.back),
                root.findViewById(R.id.navTitle),
                root.findViewById(R.id.scroll),
                root.findViewById(R.id.title),
                root.findViewById(R.id.subtitle),
                root.findViewById(R.id.mobileDesc),
                root.findViewById(R.id.modeCode),
                root.findViewById(R.id.modeCodeSep),
                root.findViewById(R.id.modeTotp),
                root.findViewById(R.id.modeHint),
                root.findViewById(R.id.codePanel),
                CardFragmentErrorRetryBinding.bind(root.findViewById(R.id.codeLayout)),
                root.findViewById(R.id.channelCard),
                root.findViewById(R.id.totpPanel),
                root.findViewById(R.id.codeInputBox),
                root.findViewById(R.id.codeInput),
                root.findViewById(R.id.eye),
                root.findViewById(R.id.codeInputError),
                root.findViewById(R.id.newPasswordBox),
                root.findViewById(R.id.newPassword),
                root.findViewById(R.id.eyeSub),
                root.findViewById(R.id.newPasswordError),
                root.findViewById(R.id.confirmPassword),
                root.findViewById(R.id.confirmEye),
                root.findViewById(R.id.reqIcon1),
                root.findViewById(R.id.reqText1),
                root.findViewById(R.id.reqIcon2),
                root.findViewById(R.id.reqText2),
                root.findViewById(R.id.submit),
            )
        }
    }
}
