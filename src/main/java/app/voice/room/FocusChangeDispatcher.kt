/*
 * Serves as one focus listener whose kind picks the reaction on its target: refreshing dialog
 * digit styles or paste visibility, scrolling a focused field into view, clearing a comment reply
 * target and refreshing the send button, or hiding the keyboard once a group of fields has lost
 * focus. Kinds without a branch do nothing.
 */
package app.voice.room

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.family.ui.CreateFamilyActivity
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import app.friendpicker.FriendPickerDialog
import app.joincode.CodeEntryDialog
import app.profile.edit.KeyboardScrollHelper

/** Kinds 0, 3, 4 and 10 on of another version, which nothing builds, stand in FocusChangeDispatcher2 (kept out). */
class FocusChangeDispatcher(val target: Any, val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            // Runs on both gaining and losing focus, since hasFocus is not checked here.
            1 -> {
                (target as CodeEntryDialog).updateDigitStyles()
                return
            }
            2 -> {
                if (hasFocus) {
                    val scrollHelper = target as KeyboardScrollHelper
                    if (scrollHelper.isKeyboardShown) {
                        // post defers the scroll to a later pass of the view's message queue
                        // instead of running it inside the focus callback.
                        v.post { scrollHelper.scrollToView(v) }
                    }
                }
                return
            }
            5 -> {
                (target as FriendPickerDialog).updatePasteVisibility()
                return
            }
            6 -> {
                val activity = target as DynamicCommentsActivity
                // The reply target is cleared only on focus loss with empty or blank text; the
                // send button is refreshed in every case.
                if (!hasFocus) {
                    val hasText = activity.commentInput.text
                    if (hasText == null || hasText.isBlank()) {
                        activity.setReplyTarget(null)
                    }
                }
                activity.updateSendButton()
                return
            }
            7 -> {
                val editTexts = target as Array<EditText>
                // If focus has moved to any field in the array, the keyboard stays up; for
                // example, leaving one field for another field in the same array returns here.
                for (editText in editTexts) {
                    if (editText.hasFocus()) {
                        return
                    }
                }
                val imm = v.context.getSystemService(InputMethodManager::class.java)
                // getSystemService may return null, hence the safe call.
                imm?.hideSoftInputFromWindow(v.windowToken, 0)
                return
            }
            8 -> {
                if (hasFocus) {
                    (target as CreateFamilyActivity).scrollToView(v)
                }
                return
            }
            9 -> {
                if (hasFocus) {
                    (target as EditFamilyInfoActivity).scrollToView(v)
                }
                return
            }

        }
    }
}
