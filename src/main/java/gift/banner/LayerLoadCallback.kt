package gift.banner

import com.opensource.svgaplayer.SVGADynamicEntity

/**
 * Called when a banner image fails to load: kind 0 the sender's avatar, any other kind the gift
 * icon. That layer stays hidden, so only the element is dropped and the banner plays on.
 */
internal class LayerLoadCallback(
    private val state: GiftBannerController,
    private val dynamicEntity: SVGADynamicEntity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val layer = if (kind == 0) LayerKeys.SENDER_AVATAR else LayerKeys.GIFT_ICON
        runCatching { dynamicEntity.setHidden(true, layer) }
        android.util.Log.w("GlobalGiftBanner", "banner $layer failed to load, token=${state.currentToken}")
    }
}
