package app.ui.dialog

/** Whether a popup opens above or below its anchor (PopupHelper.computePopupPosition). */
enum class PopupPlacement {
    ABOVE,
    BELOW,
}
