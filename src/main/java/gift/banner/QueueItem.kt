package gift.banner

/** A queued banner: display content plus its tap callback. */
data class QueueItem(
    val model: VoiceGiftBannerModel,
    val onClick: (VoiceGiftBannerModel) -> Unit,
)
