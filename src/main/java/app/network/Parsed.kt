/*
 * Bundles a code, a message, ban timing and reason fields, an appeal link and an owner flag into
 * one immutable value; only the two Booleans are non-null.
 */
package app.network

data class Parsed(
    val code: String?,
    val message: String?,
    val banUntil: Long?,
    val banSeconds: Long?,
    val banType: Int?,
    val banId: Long?,
    val reasonCode: String?,
    val reasonNote: String?,
    val permanent: Boolean,
    val appealUrl: String?,
    val isOwner: Boolean,
) {
    /** Carries only a message; every other field is empty. */
    constructor(message: String?) : this(null, message, null, null, null, null, null, null, false, null, false)
}
