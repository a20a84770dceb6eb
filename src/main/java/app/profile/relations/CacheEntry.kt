/*
 * Pairs a cache key with its user list and creation time in milliseconds.
 */
package app.profile.relations

data class Entry(
    val key: Key,
    val users: List<ProfileRelationUserModel>,
    val createdAtMs: Long
)
