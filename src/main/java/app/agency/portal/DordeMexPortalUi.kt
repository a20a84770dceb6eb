/*
 * Immutable portal screen state, built by DordeMexPortalViewModel.toUi and copied on updates.
 */
package app.agency.portal

data class DordeMexPortalUi(
    val exists: Boolean,
    val url: String?,
    val host: String,
    val username: String?,
    val broker: Boolean,
    val lastLoginAt: Long?,
    val passwordChangedAt: Long?,
    val changedNow: Boolean,
    val creating: Boolean
)
