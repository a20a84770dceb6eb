/*
 * Identifies a cached user list by viewer, profile owner and relation type.
 */
package app.profile.relations

data class Key(
    val viewerUserId: Int,
    val ownerUserId: Int,
    val type: RelationType
)
