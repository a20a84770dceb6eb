package app.voice.profile

/** An invite this client sent whose answer arrived while its card was not the one showing. */
data class UnheardDecline(val roomId: Int, val targetName: String)
