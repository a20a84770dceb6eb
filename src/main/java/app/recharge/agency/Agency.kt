package app.recharge.agency

import app.route.Route

/**
 * Agency identified by its code.
 */
data class Agency(
    val code: String?,
    val displayName: String? = null,
) : Route()
