/*
 * Each call switches a secret row between shown and hidden. It flips the shared visible flag,
 * swaps the text between secret.value and eight bullets, allows selection only while the value is
 * shown, and updates the eye icon and its spoken label to match.
 */
package app.callbacks2

import com.solvifen.app.R
import androidx.appcompat.widget.AppCompatTextView
import android.widget.ImageView
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class PasswordToggleAction(
    val visible: Ref.BooleanRef,
    val valueView: AppCompatTextView,
    val secret: Row,
    val eyeIcon: Ref.ObjectRef<ImageView?>,
    val root: LinearLayout
) : Function0<Unit> {
    override fun invoke() {
        visible.element = !visible.element
        valueView.text = if (visible.element) secret.value else "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022"
        valueView.setTextIsSelectable(visible.element)
        // The eye reference must be filled before the first call. If it is still null, the call
        // throws after the text has already changed.
        val eye = eyeIcon.element
            ?: throw UninitializedPropertyAccessException("lateinit property eye has not been initialized")
        eye.setImageResource(if (visible.element) R.drawable.hide_eye_icon else R.drawable.view_eye_icon)
        eye.contentDescription = root.context.getString(
            if (visible.element) R.string.inbox_system_password_hide
            else R.string.inbox_system_password_show
        )
    }
}
