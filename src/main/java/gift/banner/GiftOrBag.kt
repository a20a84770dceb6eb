/*
 * One banner request: its dedupe key, model and click handler.
 */
package gift.banner

data class GiftOrBag(
    val dedupeKey: String?,
    val model: VoiceGiftBannerModel,
    val onClick: (VoiceGiftBannerModel) -> Unit
)
