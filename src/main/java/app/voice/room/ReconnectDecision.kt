package app.voice.room

import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason

/**
 * What a Zego room state change means for the session (`AppUtils.mapRoomStateToConnection`): the
 * connection state to report, whether and why to rejoin, what to do with local media, and whether a
 * failed logout is to be retried.
 */
data class ReconnectDecision(
    @JvmField val connectionState: ConnectionState,
    @JvmField val reconnectReason: ReconnectReason,
    @JvmField val publishMode: PublishMode,
    @JvmField val shouldRetryLogout: Boolean
) {
    /** The reason text sent with the state change; it carries "reconnect=NAME" for the listeners. */
    fun describe(reason: ZegoRoomStateChangedReason, errorCode: Int): String =
        "room_state:${reason.name.lowercase()} code=$errorCode reconnect=${reconnectReason.name}"
}
