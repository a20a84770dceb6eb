/*
 * Handles two kinds of callback for ChatMessagesActivity, choosing by the index fixed at
 * construction. Index 0 takes an AgencyInviteMessage and an accept flag. An invalid invite only
 * shows a toast, and a decline is sent at once in a coroutine on the activity's lifecycle scope.
 * An accept first opens a confirmation dialog whose agree button stays disabled until the privacy
 * box is checked. Every other index forwards an Int and a Long to onMessageAction.
 */
package app.chat2

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import app.chat.message.AgencyInviteMessage
import app.ui.animation2.ActionClickListener
import app.vip.center.VipDialogDismissListener
import com.solvifen.app.R
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * Implements a two-argument function type, so one class can serve as several listeners; each
 * branch casts its arguments and throws ClassCastException if they do not match the index.
 */
class IndexedCallback(val activity: ChatMessagesActivity, val index: Int) : (Any?, Any?) -> Unit {
    override fun invoke(obj: Any?, obj2: Any?): Unit {
        when (index) {
            0 -> {
                val str: String
                val agencyInviteMessage = obj as AgencyInviteMessage
                val accept = obj2 as Boolean
                val inviteId = agencyInviteMessage.inviteId
                // An id of zero or below is rejected before any dialog or request, so
                // AgencyInviteResponder never receives it.
                if (inviteId <= 0) {
                    Toast.makeText(activity, activity.getString(R.string.invite_invalid_message), Toast.LENGTH_SHORT).show()
                    return Unit
                }
                if (!accept) {
                    // Declining needs no confirmation, so the responder runs with false and no
                    // dialog is built.
                    activity.lifecycleScope.launch(block = AgencyInviteResponder(activity, inviteId, false, null))
                    return Unit
                }
                val checksView = activity.getLayoutInflater().inflate(R.layout.dialog_received_invitation, null)
                val checkBox = checksView.findViewById<MaterialCheckBox>(R.id.privacy_check)
                val cancelButton = checksView.findViewById<AppCompatButton>(R.id.cancel_button)
                val agreeButton = checksView.findViewById<AppCompatButton>(R.id.agree_button)
                val infoText = checksView.findViewById<TextView>(R.id.subtitle)
                val agencyCode = agencyInviteMessage.agencyCode
                // The code is appended in parentheses only when it has non-whitespace text, e.g.
                // name "Alpha" with code "A7" gives "Alpha (A7)"; a blank code leaves just the
                // name.
                if (!agencyCode.isBlank()) {
                    val agencyName = agencyInviteMessage.agencyName
                    str = agencyName + " (" + agencyCode + ")"
                } else {
                    str = agencyInviteMessage.agencyName
                }
                infoText.setVisibility(View.VISIBLE)
                infoText.setText(activity.getString(R.string.invite_details_message, *arrayOf(str)))
                checkBox.setVisibility(View.VISIBLE)
                agreeButton.setVisibility(View.VISIBLE)
                agreeButton.setText(activity.getString(R.string.confirm_and_join))
                checkBox.setChecked(false)
                // The box was unchecked on the line above, so this reads false: the agree button
                // starts disabled, unclickable and at 0.55 alpha until CheckedChangeHandler reacts
                // to the box.
                val isChecked = checkBox.isChecked()
                agreeButton.setEnabled(isChecked)
                agreeButton.setClickable(isChecked)
                agreeButton.setAlpha(if (isChecked) 1.0f else 0.55f)
                checkBox.setOnCheckedChangeListener(CheckedChangeHandler(0, checkBox, agreeButton))
                // The dialog is created before the button listeners are set, because both
                // listeners receive it.
                val create = MaterialAlertDialogBuilder(activity).setView(checksView).create()
                cancelButton.setOnClickListener(VipDialogDismissListener(create, 15))
                agreeButton.setOnClickListener(ActionClickListener(checkBox, create, activity, agencyInviteMessage, 4))
                create.show()
                return Unit
            }
            else -> {
                // Every index other than 0 (1 and 2 stand in IndexedCallback2) lands here, and expects an Int and a Long.
                val number = obj as Int
                val number2 = obj2 as Long
                activity.onMessageAction(number, number2)
                return Unit
            }
        }
    }
}
