package app.user

import app.cache2.PlaybackEvent

// ─── checkUserName ───────────────────────────────────────────────────────────
//
// Hands the user's effect to the effect player unless the cache is disabled or
// the user was already handled, then records the user as "seen".
//
// Returns true if the effect player accepted the event.
internal fun checkUserName(
    cache: UserNameCache,
    userId: Int,
    name: String,
    value: String
): Boolean {
    if (!cache.enabled) return false
    // Ids already seen are skipped before the player is consulted, so each user's effect is
    // offered at most once until removeUser forgets them.
    if (cache.userIds.contains(userId)) return false

    val player = cache.effectPlayer
    var enqueued = false
    if (player != null) {
        enqueued = player.tryLoad(
            PlaybackEvent(userId, name, value.takeIf { it.isNotBlank() })
        )
    }
    // The id is recorded even when there is no player or it rejects the event, so a failed attempt
    // is not retried.
    cache.userIds.add(userId)
    return enqueued
}
