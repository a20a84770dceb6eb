package app.chat.model

/**
 * One notification channel the app keeps (NotificationChannels.syncChannels creates or refreshes it):
 * its [importance] when first created, its [id], and the [name] and [description] the user sees.
 */
data class ChannelSpec(
    val importance: Int,
    val id: String,
    val name: String,
    val description: String,
)
