package app.prize

/**
 * The special id a prize grants: its exact length (0 when free), the longest length allowed, the
 * charset policy ("alnum" …) and the code when one is already fixed.
 */
data class SpecialIdShape(
    val length: Int,
    val maxLength: Int,
    val charset: String,
    val code: String?,
)
