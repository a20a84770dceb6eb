package app.settings.ui

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * Views of res/layout/settings_verify_code.xml: the verification-code row that
 * [VerifyCodeController] drives (code field, send button, error line and the field's frame).
 */
class CardFragmentErrorRetryBinding(
    val root: LinearLayout,
    val errorContainer: LinearLayout,
    val codeInput: EditText,
    val sendButton: TextView,
    val tvCodeError: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): CardFragmentErrorRetryBinding {
            val root = view as LinearLayout
            return CardFragmentErrorRetryBinding(
                root,
                root.findViewById(R.id.verifyCodeFrame),
                root.findViewById(R.id.verifyCodeInput),
                root.findViewById(R.id.verifyCodeSend),
                root.findViewById(R.id.verifyCodeError),
            )
        }
    }
}
