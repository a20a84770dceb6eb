package app.keyboard

import android.content.Context
import android.view.Window

/**
 * What the chat screen hands its [KeyboardHelper] (ChatActionProvider kind 7): the screen as the context the input
 * method service is looked up from, its window, its emoji and media panel flags, and its input views as suppliers (a
 * view not bound yet gives null), in the order ChatActionProvider passes them.
 */
class KeyboardDeps(
    val context: Context,
    val window: Window,
    val isEmojiMode: () -> Boolean,
    val isMediaPanelVisible: () -> Boolean,
    val inputContainer: () -> Any?,
    val sendButton: () -> Any?,
    val attachmentPanel: () -> Any?,
    val input: () -> Any?,
    val inputOrNull: () -> Any?,
    val currentFocus: () -> Any?,
)
