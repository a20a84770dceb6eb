package app.lantaren.chat3

import androidx.core.view.ViewCompat

/**
 * Mode 0 opens the chat input and checks again on the next animation frame;
 * any other mode opens it once more if the keyboard is still not shown.
 */
class KeyboardTask(
    val controller: RoomChatController,
    val text: String?,
    val mode: Int,
) : Runnable {
  /**
   * Mode 0 re-posts itself as mode 1 so the retry runs only once, on the next animation frame.
   */
  override fun run() {
    when (mode) {
      0 -> {
        RoomChatController.openChatInput(controller, text)
        controller.chatInputCardRoot.postOnAnimation(
            KeyboardTask(
                controller,
                text,
                1,
            )
        )
      }

      else -> {
        val insets = ViewCompat.getRootWindowInsets(controller.chatEditText)
        // Retries only while no IME inset is visible, no IME animation is running and fewer than
        // two focus requests were made. This stops a loop of repeated openings.
        if ((insets == null || !insets.isVisible(8)) &&
            !controller.imeAnimating &&
            controller.focusRequestCount < 2) {
          RoomChatController.openChatInput(controller, text)
        }
      }
    }
  }
}
