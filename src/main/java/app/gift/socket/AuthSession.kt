/*
 * Pairs a user id with its auth token in one value.
 */
package app.gift.socket

internal data class AuthSession(val userId: Int, val token: String)
