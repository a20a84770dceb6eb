package app.voice.profile

/** The notices that `app.notice.showNotice` shows over the room screen (ActivityEventHandler kind 0). */
enum class NoticeType {
    /** An invited user declined while the inviter was not looking (InviteEvents' UnheardDecline). */
    INVITE_DECLINED,
}
