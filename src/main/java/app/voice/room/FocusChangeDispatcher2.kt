package app.voice.room

import android.view.View
import app.chat.deps.ChatInputDeps
import inputs.DatePickerFragment
import inputs.ImageGalleryActivity

/**
 * The kinds of another version that shared [FocusChangeDispatcher]'s (target, kind) form: 0 (a voice category
 * dialog's field style), 3 (a date picker's icon), 4 (an image gallery editor's input focus) and 10 on (closing the
 * chat input's media panel). No file constructs FocusChangeDispatcher with these kinds, and their targets stand
 * nowhere or have other members. Kept out of the build, under its own name so the two never meet.
 */
class FocusChangeDispatcher2(val target: Any, val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                (target as VoiceCategoryDialog).updateFieldStyle()
                return
            }
            3 -> {
                val timePicker = target as DatePickerFragment
                // The icon state is re-read on every focus change, whether the field gained or
                // lost focus.
                timePicker.updateIcon(timePicker.isIconVisible())
                return
            }
            4 -> {
                val editor = target as ImageGalleryActivity
                editor.hasInputFocus = hasFocus
                editor.refreshState()
                // On blur the checked state and the popup dirty flag are reset, so they never
                // outlive focus.
                if (!hasFocus) {
                    editor.setChecked(false)
                    editor.popupDirty = false
                }
                return
            }
            else -> {
                if (hasFocus) {
                    val container = target as ChatInputDeps
                    // 0 is View.VISIBLE. The panel is closed when the input gains focus, so the
                    // keyboard and the panel never show together.
                    if (container.mediaPanelView.get()!!.visibility == 0) {
                        container.setMediaPanelVisible(false)
                    }
                }
                return
            }

        }
    }
}
