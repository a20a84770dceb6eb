/*
 * Immutable room record. withAudience returns a copy with only the audience changed, and toString
 * prints the record under the label Owned.
 */
package app.chat2

data class OwnedRoom(
    val roomId: Int,
    val title: String,
    val cover: String?,
    val audience: Int?,
    val locked: Boolean
) : ActionCallback {
    fun withAudience(audience: Int?) = copy(audience = audience)

    override fun toString(): String =
        "Owned(roomId=$roomId, title=$title, cover=$cover, audience=$audience, locked=$locked)"
}
