/*
 * Turns a two-argument call into a call on the chat screen. The `mode` fixed at construction picks
 * one arm, which casts `p1` and `p2` to that arm's types and passes them to a member of the
 * activity or its adapter. Arms that only act return `Unit`. Modes 1, 2, 11, 18 and 28 return what
 * their call gives back. An argument of the wrong type makes the cast throw before anything runs,
 * and a mode that is not listed falls to the `else` arm.
 */
package app.chat2

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.chat.message.ChatRowItem
import app.chat.message.ChatItem
import app.error.ApiErrorDialogs
import app.style.NameStyleRenderer
import com.solvifen.app.core.network.model.C2CMessageItemDto
import com.solvifen.app.core.network.model.NameStyleDto
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * The modes of [ChatMessagesCallback] that another version of the chat screen built (0–2, 11–16, 18, 22, 26–28):
 * only the kept-out providers of that version (ChatMessagesSupplier2, ChatMessagesProvider2, ChatActionProvider2,
 * StringCallback2) construct them, and they call activity members that version has (`onMessageAction`,
 * `messageItemMapper`, `toChatItem`, `onMessagesLoaded`, the adapter's active marker, `nameView` …). Kept out of the
 * build, under its own name so the two never meet.
 */
class ChatMessagesCallback2(
    val activity: ChatMessagesActivity,
    val mode: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * The list casts in modes 12 and 26 cannot be checked at runtime, because type arguments are
     * erased. Only the outer `List` type is verified there.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each mode reads its arguments in its own order: mode 1 takes (id, dto), while modes 2,
        // 11 and 28 take (dto, index).
        return when (mode) {
            0 -> {
                // Mode 0 takes the row index first and the message id second, and forwards both
                // unchanged.
                val index = p1 as Int
                val id = p2 as Long
                activity.onMessageAction(index, id)
                Unit
            }
            1 -> {
                val id = p1 as Long
                val dto = p2 as C2CMessageItemDto
                // The mapper's result is the return value of this call.
                activity.messageItemMapper.map(id, dto)
            }
            2 -> {
                val dto = p1 as C2CMessageItemDto
                val index = p2 as Int
                // Modes 2, 11 and 28 have identical bodies, so any change to one should be made to
                // all three.
                activity.toChatItem(dto, index)
            }
            11 -> {
                val dto = p1 as C2CMessageItemDto
                val index = p2 as Int
                activity.toChatItem(dto, index)
            }
            12 -> {
                val dtos = p1 as List<C2CMessageItemDto>
                val index = p2 as Int
                // The callback receives (list, index), but the activity takes (index, list), so
                // the order is swapped here. Mode 26 does the same.
                activity.onMessagesLoaded(index, dtos)
                Unit
            }
            13 -> {
                val oldId = p1 as Long
                val newId = p2 as Long
                // Modes 13 and 27 are identical: both replace the message id `oldId` with `newId`.
                activity.replaceMessageId(oldId, newId)
                Unit
            }
            14 -> {
                val id = p1 as Long
                val updated = p2 as ChatItem
                activity.updateMessage(id, updated)
                Unit
            }
            15 -> {
                // Moves the active marker to another message and refreshes both rows
                val id = p1 as Long?
                val position = p2 as Long
                val adapter = activity.messageAdapter
                // The old marker is read before it is overwritten, so its row can still be found
                // and redrawn afterwards.
                val previous = adapter.activeMessageId
                adapter.activeMessageId = id
                // A negative position is stored as 0: for example, -1 becomes 0 while 5 stays 5.
                adapter.activePosition = if (position >= 0L) position else 0L
                if (previous != null) {
                    // A row of -1 means the message is no longer in the adapter, so nothing is
                    // notified. Only the two affected rows are redrawn, not the whole list.
                    val row = adapter.indexOfMessage(previous)
                    if (row != -1) {
                        adapter.notifyItemChanged(row)
                    }
                }
                // A null id clears the marker. In that case only the previously marked row is
                // redrawn.
                if (id != null) {
                    val row = adapter.indexOfMessage(id)
                    if (row != -1) {
                        adapter.notifyItemChanged(row)
                    }
                }
                Unit
            }
            16 -> {
                val status = p1 as Int
                val code = p2 as String
                // The status and code are handed on unchanged. The dialog is shown on top of the
                // activity.
                ApiErrorDialogs.show(activity, status, code)
                Unit
            }
            18 -> {
                val enabled = p1 as Boolean
                val name = p2 as String
                if (enabled) {
                    // Returns one of two string resources, chosen by `enabled`, with `name` filled
                    // in as the format argument.
                    activity.getString(2131886241, name)
                } else {
                    activity.getString(2131886242, name)
                }
            }
            22 -> {
                val style = p1 as NameStyleDto?
                val name = p2 as String?
                val nameView = activity.nameView
                // If there is no name view, nothing is styled, but the call still returns `Unit`.
                if (nameView != null) {
                    // Remember the view's original color before the first styling
                    if (activity.nameDefaultColor == null) {
                        // The color is captured only once. Later calls reuse it, so a color set by
                        // an earlier styling never becomes the new base.
                        activity.nameDefaultColor = nameView.currentTextColor
                    }
                    val defaultColor = activity.nameDefaultColor
                    // The view's current color is used only if no default color was stored.
                    NameStyleRenderer.apply(nameView, style, name, defaultColor ?: nameView.currentTextColor, Long.MAX_VALUE)
                }
                Unit
            }
            26 -> {
                val dtos = p1 as List<C2CMessageItemDto>
                val index = p2 as Int
                // Same as mode 12: the arguments arrive as (list, index) and are passed on as
                // (index, list).
                activity.onMessagesLoaded(index, dtos)
                Unit
            }
            27 -> {
                val oldId = p1 as Long
                val newId = p2 as Long
                activity.replaceMessageId(oldId, newId)
                Unit
            }
            28 -> {
                val dto = p1 as C2CMessageItemDto
                val index = p2 as Int
                activity.toChatItem(dto, index)
            }
            // ChatMessagesCallback's row toggle arm (nothing builds its kind).
            else -> {
                // Any mode not listed above lands here and expects a row item and a checked flag.
                val item = p1 as ChatRowItem
                val checked = p2 as Boolean
                // An id of zero or below shows a short toast and does not start the row action.
                if (item.id <= 0) {
                    Toast.makeText(activity, activity.getString(2131886252), Toast.LENGTH_SHORT).show()
                } else {
                    // Runs in the activity's `lifecycleScope`, so the action is cancelled when the
                    // activity is destroyed.
                    activity.lifecycleScope.launch(block = RowActionCoroutine(activity, item, checked))
                }
                Unit
            }
        }
    }
}
