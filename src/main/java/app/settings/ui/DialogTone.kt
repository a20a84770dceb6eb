package app.settings.ui

import com.solvifen.app.R

/**
 * Colour of a confirm dialog's confirm button.
 */
enum class DialogTone(val backgroundRes: Int) {
    PRIMARY(R.drawable.bg_confirm_dialog_button_confirm),
    DANGER(R.drawable.bg_confirm_dialog_button_confirm_danger),
}
