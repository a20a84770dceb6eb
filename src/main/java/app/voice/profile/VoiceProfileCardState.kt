package app.voice.profile

import com.solvifen.app.core.network.model.LantaRenUserProfileDto

/**
 * Nullable overrides are local choices that take precedence over the fetched profile until
 * cleared.
 */
data class VoiceProfileCardState(
    val viewerUserId: Int,
    val targetUserId: Int,
    val maskedHint: Boolean = false,
    val profile: LantaRenUserProfileDto? = null,
    // The profile fetch failed.
    val loadFailed: Boolean = false,
    val targetAdmin: Boolean? = null,
    /** null = inherit from profile.actions; true/false = just-set locally. */
    val chatMuted: Boolean? = null,
    val following: Boolean? = null,
    val followBusy: Boolean = false,
    val followBefore: Boolean = false,
    val hidden: Boolean? = null,
    val hideBusy: Boolean = false,
    /** Time of the last refetch; [Long.MIN_VALUE] until the first one. */
    val lastRefetchAtMs: Long = Long.MIN_VALUE,
    val closed: Boolean = false,
) {
    /**
     * The local toggle wins while it is set; otherwise the profile's
     * `actions.is_muted_in_room`, defaulting to false.
     */
    val isChatMuted: Boolean
        get() = chatMuted ?: profile?.actions?.is_muted_in_room ?: false

    /**
     * Local follow toggle first, then the profile's has_followed, else false.
     */
    val isFollowing: Boolean
        get() = following ?: profile?.actions?.has_followed ?: false

    /**
     * Local hide toggle first, then the profile's has_hidden_messages, else false.
     */
    val isHidden: Boolean
        get() = hidden ?: profile?.actions?.has_hidden_messages ?: false

    // Prefer the flag on `user`; until the profile has one use the masked hint.
    val isMysterious: Boolean
        get() = profile?.user?.is_mysterious_in_room ?: maskedHint

    /**
     * A locally set admin flag wins over the profile's is_room_admin.
     */
    val isTargetAdmin: Boolean
        get() = targetAdmin ?: (profile?.is_room_admin ?: false)

    /**
     * True when the viewer opened their own card.
     */
    val isSelf: Boolean
        get() = viewerUserId == targetUserId
}
