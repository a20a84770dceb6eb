/*
 * Bundles the room's chat views and their RoomChatController into one value.
 */
package app.lantaren.chat3

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout

data class ChatViews(
    val roomRoot: ConstraintLayout,
    val bottomBar: View,
    val chatInputCardRoot: View,
    val chatEditText: EditText,
    val chatSendButton: ImageButton,
    val chatOverlay: View,
    val chatInputController: RoomChatController,
) {
  /**
   * Overrides the generated toString so the printed label is Result instead of ChatViews, with the
   * fields in constructor order.
   */
  override fun toString(): String =
      "Result(roomRoot=$roomRoot, bottomBar=$bottomBar, chatInputCardRoot=$chatInputCardRoot, " +
          "chatEditText=$chatEditText, chatSendButton=$chatSendButton, chatOverlay=$chatOverlay, " +
          "chatInputController=$chatInputController)"
}
