package app.buffer

import android.app.Activity
import com.solvifen.app.feature.deeplink.DeepLinkRouterActivity
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import dialog.LinkDialog
import gift.banner.GiftBannerController
import links.LinkCallback
import listeners.BannerListener
import navigation.LinkRouter

/**
 * The roles of another version that shared TypedBuffer's kinds: the passcode prompt's link
 * callback (kinds 2, 3, 10, 11 and the deep-link router), whose prompt here takes a join model and
 * a dismiss Runnable instead, and the gift banner's listener, whose controller here plays SVGA
 * banners with its own callback. Kept out of the build, under its own name so the two never meet.
 */
class TypedBuffer2(val kind: Int, val payload: Any?, val count: Int) : LinkCallback, BannerListener {

    override fun onComplete() {
        val controller = payload as GiftBannerController
        val activeToken = controller.activeToken
        val token = count
        // A stale token or an active scroll suppresses the banner so only the latest request is
        // shown.
        if (token != activeToken || controller.isScrolling) return
        controller.shouldShow = false
        controller.showBanner(token)
    }

    override fun onLink(reason: String) {
        when (kind) {
            2 -> (payload as LinkDialog).host.onLinkClick.invoke(count, reason)
            3 -> (payload as LantaRenActivity).onLinkResolved(count, reason)
            10 -> LinkRouter.open(payload as ProfileRelationsActivity, count, reason)
            11 -> LinkRouter.open(payload as UserHomeActivity, count, reason)
            else -> {
                val activity: Activity = payload as DeepLinkRouterActivity
                LinkRouter.open(activity, count, reason)
                // The router activity finishes after handing off the link, since its only job is
                // to dispatch it.
                activity.finish()
            }
        }
    }

    override fun onStopped() {
        val controller = payload as GiftBannerController
        val activeToken = controller.activeToken
        val token = count
        if (token != activeToken || controller.isScrolling) return
        controller.shouldShow = false
        controller.showBanner(token)
    }

    override fun onStep(step: Int) {}
}
