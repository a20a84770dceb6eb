/*
 * Minimal broker identity (id, name and optional avatar) for previews.
 */
package agency3

data class Face(
    val userId: Int,
    val name: String,
    val avatar: String?,
)
