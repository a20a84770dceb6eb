package app.withdraw

/**
 * The step the PIN sheet shows: the current PIN, a new PIN, the new PIN again, the verification
 * code, or a message.
 */
enum class CodeEntryMode {
    CURRENT,
    NEW,
    REPEAT,
    CODE,
    MESSAGE,
}
