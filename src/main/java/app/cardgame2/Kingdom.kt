package app.cardgame2

/**
 * One kingdom; values is an untyped list.
 */
data class Kingdom(val title: String, val avatarKey: String?, val current: Boolean, val values: List<Any?>)
