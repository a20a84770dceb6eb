package app.ui.dialog

/** Horizontal alignment of a popup against its anchor (PopupHelper.computePopupPosition). */
enum class PopupAlignment {
    LEFT,
    CENTER,
    RIGHT,
}
