/*
 * Person record holding a numeric user id, display id, name and optional avatar.
 */
package app.callbacks2

data class PromoPerson(val userId: Int, val displayId: String, val name: String, val avatarUrl: String?)
