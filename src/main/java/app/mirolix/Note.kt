/*
 * List entry holding note text, and every Note shares the fixed key "note".
 */
package app.mirolix

data class Note(val text: String) : ListState {
    override val key: String
        get() = "note"
}
