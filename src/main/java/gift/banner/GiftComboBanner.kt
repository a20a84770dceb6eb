package gift.banner

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat2.ActionDispatcher
import app.core.refresh.SvgaAnimator
import app.core.refresh.ViewTweener
import app.vip.center.GiftTask
import gift.banner.VoiceGiftBannerModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The room's gift combo banner: sender, receiver, gift icon and a running
 * count that grows while the same gift repeats. GiftTask kind 2 fills it, PostAction kind 17 slides
 * it in, [gift.banner.delayedSlideOut] slides it out and ActionDispatcher kind 16 hides and resets it.
 */
class GiftComboBanner(
    /** Scope of the room screen; runs the updates and the slide-out timer. */
    @JvmField val scope: CoroutineScope,
    /** The banner view. */
    @JvmField val bannerView: View,
    /** Sender avatar. */
    @JvmField val senderAvatar: ImageView,
    /** Sender name. */
    @JvmField val senderName: TextView,
    /** The "sent to" text. */
    @JvmField val sentToText: TextView,
    /** Receiver name. */
    @JvmField val receiverName: TextView,
    /** Gift icon. */
    @JvmField val giftIcon: ImageView,
    /** Count text. */
    @JvmField val countText: TextView,
) {
    /** Count shown now. */
    @JvmField var count: Int = 0
    /** Pending slide-out. */
    @JvmField var slideOutJob: Job? = null
    /** Key of the gift shown (sender, gift, targets). */
    @JvmField var giftKey: String? = null
    /** Avatar URL loaded last. */
    @JvmField var avatarUrl: String? = null
    /** Gift icon URL loaded last. */
    @JvmField var giftIconUrl: String? = null
    /** Slides the banner. */
    @JvmField val slider: Any = SvgaAnimator(bannerView)
    /** Pulses the count. */
    @JvmField val countPulse: Any = ViewTweener(countText)

    /** Shows [model] on the banner; [key] tells a repeat of the same gift from a new one. */
    fun showCombo(model: VoiceGiftBannerModel, key: String) {
        scope.launch { GiftTask(2, this@GiftComboBanner, model, key).invoke() }
    }

    /** Stops a slide that is running, so an update shows the banner in place. */
    fun stopSlide() {
        (slider as SvgaAnimator).cancel()
    }

    /** Hides the banner and forgets what it showed. */
    fun hide() {
        slideOutJob?.cancel()
        slideOutJob = null
        (slider as SvgaAnimator).cancel()
        ActionDispatcher(this, 16).invoke()
    }

    companion object {
        /** [text] cut to [max] characters, with an ellipsis when it was longer. */
        @JvmStatic
        fun ellipsize(max: Int, text: String): String =
            if (text.length > max) text.substring(0, max) + "…" else text
    }
}
