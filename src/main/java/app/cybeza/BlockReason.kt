package app.cybeza

/**
 * Why joining a voice room was refused, as classified from the server's error
 * (`AppUtils.classifyJoinError`). The message tables of `AppUtils.getJoinErrorResId` and
 * `CodeEntryDialog` go by ordinal, so the order of the constants matters: ordinal 2 is the
 * password case, which reuses the incorrect-code text.
 */
enum class BlockReason {
    BLOCKED_BY_HOST,
    ROOM_BANNED,
    PASSWORD_REQUIRED,
    KICKED,
    CANT_JOIN,
    ROOM_SWITCH,
}
