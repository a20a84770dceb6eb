package app.keyboard

import android.content.Context
import android.view.Window
import kotlin.reflect.KMutableProperty0

/**
 * What KeyboardHelper works with on the chat screen (ChatActionProvider 7 builds it): the screen, its
 * window, the emoji and media panel flags, and lookups of the input container, the send button, the
 * attachment panel, the input field (throwing and null-safe) and the focused view.
 */
class KeyboardDeps(
    val context: Context,
    val window: Window,
    val isEmojiMode: KMutableProperty0<Boolean>,
    val isMediaPanelVisible: KMutableProperty0<Boolean>,
    val inputContainer: () -> Any?,
    val sendButton: () -> Any?,
    val attachmentPanel: () -> Any?,
    val inputField: () -> Any?,
    val inputFieldOrNull: () -> Any?,
    val focusedView: () -> Any?,
)
