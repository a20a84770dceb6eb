package app.voice.profile

/** An invite this client sent and is waiting to see answered. */
data class SentInvite(val invite: Invite, val targetName: String)
