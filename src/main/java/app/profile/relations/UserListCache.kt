/*
 * Keeps user lists in a process-wide map keyed by viewer, owner and type.
 */
package app.profile.relations

object UserListCache {
    val cache = mutableMapOf<Key, Entry>()

    fun cacheUsers(
        viewerUserId: Int,
        ownerUserId: Int,
        type: RelationType,
        users: List<ProfileRelationUserModel>
    ) {
        val key = Key(viewerUserId, ownerUserId, type)
        // Writing an existing key replaces the older entry and its timestamp.
        cache[key] = Entry(key, users, System.currentTimeMillis())
    }
}
