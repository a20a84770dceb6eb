package app.session2

/**
 * Why an account may not sign in, as the backend reported it with an ACCOUNT_BANNED or
 * ACCOUNT_DISABLED error; absent values are null.
 */
data class BanNotice(
    val code: String,
    val banUntil: Long?,
    val permanent: Boolean,
    val banType: Int?,
    val banId: Long?,
    val reasonCode: String?,
    val reasonNote: String?,
    val appealUrl: String?,
)
