/*
 * Controls the room's chat input and where the chat view sits inside a ConstraintLayout root.
 * Views live in lateinit fields, so most methods check isInitialized and do nothing until those
 * fields are set. openChatInput focuses and fills the edit text and asks for the keyboard.
 * hideChatInput hides the card and calls layoutChatView, which anchors the member list and then
 * rebuilds the chat view's constraints. Layout params are rewritten only when a value changes.
 */
package app.lantaren.chat3

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.solvifen.app.R
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import kotlin.math.roundToInt

class RoomChatController(val activity: LantaRenActivity) {
  var expanded: Boolean = false
  var lastShownTime: Long = 0L
  var inputCardVisible: Boolean = false
  /**
   * Set and cleared by ChatInsetsCallback around inset animations; KeyboardTask skips its retry
   * while this is true.
   */
  var imeAnimating: Boolean = false
  /**
   * Incremented by every openChatInput call; KeyboardTask's retry opens the input again only while
   * this is below 2.
   */
  var focusRequestCount: Int = 0
  /**
   * Consulted by layoutChatView in place of the member list's visibility check; a null result or a
   * thrown exception falls back to that check.
   */
  var keyboardVisibleProvider: (() -> Boolean)? = null
  lateinit var roomRoot: ConstraintLayout
  lateinit var chatView: LantaRenChatView
  lateinit var chatOverlay: View
  lateinit var chatInputCardRoot: View
  lateinit var chatEditText: EditText
  lateinit var bottomBar: View
  /**
   * Bottom margin that ChatInsetsCallback applies when the computed inset difference is zero.
   */
  var defaultBottomMargin: Int = 0
  var roomElevation: Float = 0f
  var roomTranslationZ: Float = 0f
  var topPanel: ViewGroup? = null
  var bottomPanel: FrameLayout? = null
  var topPanelElevation: Float = 0f
  var topPanelTranslationZ: Float = 0f
  var bottomPanelElevation: Float = 0f
  var bottomPanelTranslationZ: Float = 0f
  var chatOverlayElevation: Float = 0f
  var chatOverlayTranslationZ: Float = 0f
  var chatViewElevation: Float = 0f
  var chatViewTranslationZ: Float = 0f
  var chatInputCardElevation: Float = 0f
  var chatInputCardTranslationZ: Float = 0f
  /**
   * Raised z order puts the overlay at 1998, the room root and chat view at 2000 and the input
   * card at 2002, so the card draws above the chat view and the overlay below it.
   */
  val chatOverlayZ: Float = 1998f
  val inputCardZ: Float = 2002f
  var chatActive: Boolean = false
  /**
   * Top margin in dp for layoutChatView when the member list is hidden; null means 8 dp.
   */
  var contentBottomPadding: Float? = null

  /**
   * Makes the member list stretch down to the top of the given view, with height 0 letting the
   * constraints set its height. A missing list or non-ConstraintLayout params make this a no-op.
   */
  fun anchorListTo(anchorViewId: Int) {
    val listView = roomRoot.findViewById<View?>(R.id.lv_chat_room_member_list) ?: return
    val layoutParams = listView.layoutParams as? ConstraintLayout.LayoutParams ?: return
    if (layoutParams.bottomToTop != anchorViewId || layoutParams.height != 0) {
      layoutParams.bottomToTop = anchorViewId
      layoutParams.height = 0
      listView.layoutParams = layoutParams
    }
  }

  /** Lifts the chat views above the rest of the room, or restores the saved elevations. */
  fun applyChatElevation(raised: Boolean) {
    if (::chatOverlay.isInitialized && ::chatView.isInitialized && ::chatInputCardRoot.isInitialized) {
      val topPanel = this.topPanel
      val bottomPanel = this.bottomPanel
      if (raised) {
        roomRoot.elevation = 2000f
        roomRoot.translationZ = 2000f
        chatOverlay.elevation = chatOverlayZ
        chatOverlay.translationZ = chatOverlayZ
        chatView.elevation = 2000f
        chatView.translationZ = 2000f
        chatInputCardRoot.elevation = inputCardZ
        chatInputCardRoot.translationZ = inputCardZ
        // The panels lose their elevation and sit at translationZ -1, beneath every raised chat
        // view.
        topPanel?.elevation = 0f
        topPanel?.translationZ = -1f
        bottomPanel?.elevation = 0f
        bottomPanel?.translationZ = -1f
      } else {
        roomRoot.elevation = roomElevation
        roomRoot.translationZ = roomTranslationZ
        chatOverlay.elevation = chatOverlayElevation
        chatOverlay.translationZ = chatOverlayTranslationZ
        chatView.elevation = chatViewElevation
        chatView.translationZ = chatViewTranslationZ
        chatInputCardRoot.elevation = chatInputCardElevation
        chatInputCardRoot.translationZ = chatInputCardTranslationZ
        topPanel?.elevation = topPanelElevation
        topPanel?.translationZ = topPanelTranslationZ
        bottomPanel?.elevation = bottomPanelElevation
        bottomPanel?.translationZ = bottomPanelTranslationZ
      }
    }
  }

  fun hideChatInput() {
    // Only a visible card is hidden, so a second call does nothing.
    if (::chatInputCardRoot.isInitialized && chatInputCardRoot.visibility == View.VISIBLE) {
      chatActive = false
      inputCardVisible = false
      chatInputCardRoot.visibility = View.GONE
      bottomBar.visibility = View.VISIBLE
      chatOverlay.visibility = View.GONE
      layoutChatView()
    }
  }

  fun isChatInputShown(): Boolean {
    try {
      if (::chatInputCardRoot.isInitialized && chatInputCardRoot.visibility == View.VISIBLE) {
        return true
      }
    } catch (e: Exception) {
      // Treated as hidden.
    }
    return false
  }

  /** While chatting, keeps the expanded member list at its current height, else anchors it. */
  fun layoutMemberListForChat() {
    if (::roomRoot.isInitialized && chatActive) {
      if (expanded) {
        val listView = roomRoot.findViewById<View?>(R.id.lv_chat_room_member_list)
        if (listView != null) {
          val layoutParams = listView.layoutParams as? ConstraintLayout.LayoutParams
          if (layoutParams != null) {
            // The list is already pinned, with no bottom constraint (-1) and a fixed positive
            // height, so there is nothing to change.
            if (layoutParams.bottomToTop == -1 && layoutParams.height > 0) {
              return
            }
            // A height of 0 means the list has not been measured yet, and that case falls through
            // to anchoring.
            val height = listView.height
            if (height > 0) {
              layoutParams.bottomToTop = -1
              layoutParams.height = height
              listView.layoutParams = layoutParams
              return
            }
          }
        }
      }
      anchorListTo(2131365718)
    }
  }

  /** Places the chat view below the member list or below the first visible header view. */
  fun layoutChatView() {
    if (!::roomRoot.isInitialized) {
      return
    }
    anchorListTo(2131365720)
    val providedVisibility: Boolean? =
        try {
          keyboardVisibleProvider?.invoke()
        } catch (e: Exception) {
          null
        }
    val listShown =
        providedVisibility
            ?: roomRoot.findViewById<View?>(R.id.lv_chat_room_member_list).let {
              it != null && it.visibility == View.VISIBLE
            }
    val density = activity.resources.displayMetrics.density
    var topAnchorId = 2131363562
    val firstAnchor = roomRoot.findViewById<View?>(2131363562)
    val secondAnchor = roomRoot.findViewById<View?>(2131363561)
    val thirdAnchor = roomRoot.findViewById<View?>(2131363508)
    val fourthAnchor = roomRoot.findViewById<View?>(2131363560)
    // Uses the first anchor in order that is present and not GONE, and the last fallback id when
    // all four fail. Only GONE is skipped, so an INVISIBLE anchor still wins.
    if (firstAnchor == null || firstAnchor.visibility == View.GONE) {
      topAnchorId =
          when {
            secondAnchor != null && secondAnchor.visibility != View.GONE -> 2131363561
            thirdAnchor != null && thirdAnchor.visibility != View.GONE -> 2131363508
            fourthAnchor != null && fourthAnchor.visibility != View.GONE -> 2131363560
            else -> 2131363559
          }
    }
    // Example: a null padding at density 2.75 gives 8 × 2.75 = 22 px. The bottom margin below
    // truncates, so 2 dp at 2.75 is 5 px.
    val topMargin = ((contentBottomPadding ?: 8f) * density).roundToInt()
    val bottomMargin = (2 * density).toInt()
    if (listShown) {
      // Expanded gives a 4 dp gap and a fixed 90 dp height, which at density 3 is 12 px and 270
      // px. Collapsed gives a 40 dp gap and height 0, so the chat view fills down to its bottom
      // anchor.
      val isExpanded = expanded
      updateChatConstraints(
          R.id.lv_chat_room_member_list,
          ((if (isExpanded) 4 else 40) * density).toInt(),
          2131363507,
          bottomMargin,
          if (isExpanded) (90 * density).toInt() else 0,
      )
    } else {
      updateChatConstraints(topAnchorId, topMargin, 2131363507, bottomMargin, 0)
    }
    chatView.requestLayout()
    chatView.setContentBottomPadding(0)
  }

  fun updateContentBottomPadding(value: Float?) {
    // Relayouts at once only when the value changed and chat is neither shown nor active;
    // otherwise the new value takes effect on the next layoutChatView call.
    if (contentBottomPadding != value) {
      contentBottomPadding = value
      if (::roomRoot.isInitialized && !isChatInputShown() && !chatActive) {
        layoutChatView()
      }
    }
  }

  fun updateChatConstraints(topAnchorId: Int, topMargin: Int, bottomAnchorId: Int, bottomMargin: Int, height: Int) {
    val layoutParams = chatView.layoutParams as? ConstraintLayout.LayoutParams
    // Returns early when the params are not ConstraintLayout params or already match every
    // requested value, which avoids a needless layout pass.
    if (layoutParams == null ||
        layoutParams.topToTop == -1 &&
            layoutParams.topToBottom == topAnchorId &&
            layoutParams.bottomToBottom == -1 &&
            layoutParams.bottomToTop == bottomAnchorId &&
            layoutParams.topMargin == topMargin &&
            layoutParams.bottomMargin == bottomMargin &&
            layoutParams.height == height) {
      return
    }
    // -1 clears the competing topToTop and bottomToBottom constraints so only the given anchors
    // apply.
    layoutParams.topToTop = -1
    layoutParams.topToBottom = topAnchorId
    layoutParams.bottomToBottom = -1
    layoutParams.bottomToTop = bottomAnchorId
    layoutParams.topMargin = topMargin
    layoutParams.bottomMargin = bottomMargin
    layoutParams.height = height
    chatView.layoutParams = layoutParams
  }

  companion object {
    @JvmStatic fun updateSendButton(editText: EditText, sendButton: ImageButton) {
      val text = editText.text
      // Whitespace-only text counts as empty, so the button is disabled and gets the second tint.
      val isEmpty = text == null || text.isBlank()
      sendButton.isEnabled = !isEmpty
      val colorHex = if (!isEmpty) "#09244B" else "#B3B9BD"
      sendButton.imageTintList = ColorStateList.valueOf(Color.parseColor(colorHex))
    }

    fun openChatInput(controller: RoomChatController, text: String?) {
      controller.focusRequestCount++
      controller.chatEditText.requestFocus()
      controller.activity.apply {
        // Null or blank text leaves the edit text's current content untouched.
        if (text != null && !text.isBlank()) {
          // A leading "@name | " mention is shown in the highlight color.
          controller.chatEditText.setText(
              if (text.startsWith("@") && text.indexOf(" | ") > 1) {
                SpannableStringBuilder(text).apply {
                  setSpan(
                      ForegroundColorSpan(
                          getColor(
                              R.color.chat_text_gradient_start,
                          ),
                      ),
                      0,
                      text.indexOf(" | "),
                      33,
                  )
                }
              } else {
                text
              }
          )
          controller.chatEditText.setSelection(text.length)
        }
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(controller.chatEditText, 1)
      }
    }
  }
}
