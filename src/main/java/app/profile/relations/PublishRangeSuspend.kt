/*
 * Fetches relations for a user, using 0 as the current user id when the session has none, and
 * publishes them as PresenceLoaded.
 */
package app.profile.relations

import app.session2.UserSession2

internal suspend fun publishRangeSuspend(
    store: RelationsViewModel,
    userId: Int,
    type: RelationType
) {
    if (store.presenceState.value !is ItemContent) return
    val currentUserId = UserSession2.getUserId(store.context) ?: 0

    val relations = store.fetchRelations(
        userId = userId,
        currentUserId = currentUserId,
        actualRelation = type
    )
    // Both checks must pass: a null result or a state that is no longer ItemContent leaves
    // presenceState unchanged.
    if(relations != null && store.presenceState.value is ItemContent) {
        val data = PresenceLoaded(
            version = -1,
            entries = relations
        )
        store.presenceState.value = data
    }
}
