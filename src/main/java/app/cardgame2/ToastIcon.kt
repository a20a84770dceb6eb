package app.cardgame2

/** The icon a table toast shows before its text; [key] sizes it (`TableLayoutBuilder.iconSize`). */
enum class ToastIcon(val key: String) {
    NONE("none"),
    DOT("dot"),
    USERS("users"),
    CHECK("check"),
    ERROR("error"),
    CHAIR("chair"),
}
