package com.solvifen.app.feature.voice

/**
 * The room chat's read position: the room and session it belongs to and the last message id read
 * ([sinceId], -1 while nothing is read). LantaRenActivity.chatCursor; readers lock on it.
 */
class RoomChatCursor {
    @JvmField var roomId = 0
    @JvmField var sessionId = 0
    @JvmField var sinceId = -1L
}
