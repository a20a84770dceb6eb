package dordemex.invite

/** Time label of a pending invite: the hours left before it expires (0: under an hour). */
data class ExpiresInHours(val hours: Int)

/** Time label of an invite answered or sent today. */
object InviteTodayLabel

/** Time label of an invite answered or sent yesterday. */
object InviteYesterdayLabel
