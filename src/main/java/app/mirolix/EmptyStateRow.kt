/*
 * Empty-state row under one fixed key, so only its fields decide whether it changed.
 */
package app.mirolix

data class EmptyStateRow(
    val icon: Int,
    val color: Int,
    val tint: Int,
    val title: String,
    val body: String,
    val action: String?
) : ListState {
    override val key = "empty"

    override fun toString(): String =
        "Empty(icon=$icon, color=$color, tint=$tint, title=$title, body=$body, action=$action)"
}
