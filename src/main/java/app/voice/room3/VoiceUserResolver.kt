package app.voice.room3

import app.voice.room.VoiceMemberCache

internal class VoiceUserResolver(private val deps: LantaRenDeps) {

    // Looks the trimmed display name up in the profile cache first, then in the room's audience list.
    val userIdByDisplayName: (String) -> Int? = { displayName ->
        val name = displayName.trim()
        if (name.isNotEmpty()) {
            // The profile cache wins over the audience list when both hold the same name; with
            // duplicates, whichever entry is met first is used.
            val cached = deps.userProfileCache.entries.firstOrNull { it.value.nick_name?.trim() == name }
            if (cached != null) {
                cached.key
            } else {
                // Reads the current value of the room's members flow only, without waiting for an
                // update.
                VoiceMemberCache.getMemberState(deps.roomIdProvider()).value
                    .firstOrNull { it.user.nick_name?.trim() == name }
                    ?.user?.user_id
            }
        } else {
            // A blank or whitespace-only name never matches anyone.
            null
        }
    }

    // Falls back to the room owner (when positive) and then to the given user id.
    val giftTargetUserId: (Int) -> Int = { fallbackUserId ->
        deps.lastGiftTargetUserIdProvider()
            ?: deps.roomOwnerUserIdProvider()?.takeIf { it > 0 }
            ?: fallbackUserId
    }

    /**
     * Null when the user has no cached profile or the profile has no nickname.
     */
    val nickNameByUserId: (Int) -> String? = { userId ->
        deps.userProfileCache[userId]?.nick_name
    }
}
