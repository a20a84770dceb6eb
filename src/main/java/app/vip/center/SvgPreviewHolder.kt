package app.vip.center

import androidx.recyclerview.widget.RecyclerView
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import app.badge3.SvgaCache
import binding.AgencyPicker
import binding.VipEliteCardBinding
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import app.core.refresh.SvgaAnimatorPool
import com.opensource.svgaplayer.SVGADrawable
import app.dispatch4.ReflectUtils
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.solvifen.app.R

/**
 * Card that shows an SVGA preview for one key, falling back to a static bitmap until the animation
 * has been loaded into the view.
 */
class SvgPreviewHolder(
    val owner: VipLevelAdapter,
    val views: AgencyPicker,
) : RecyclerView.ViewHolder(views.root) {

    /** The page's privilege grid; a tapped privilege opens through the adapter's privilege callback. */
    val adapter = FramesAdapter { _, item -> scrollState?.let { owner.onPrivilegeClick(it.level, item as VipPrivilegeItemDto) } }

    val context = views.root.context
    val imageSize = context.resources.getDimensionPixelSize(R.dimen.level_up_frame_icon_size)

    val updateRunnable =
        DeferredTask(this, owner)

    /**
     * currentKey is the key to show, loadedKey the one whose animation is in the view, and
     * shownKey the one whose load has already been started.
     */
    var currentKey: String? = null
    var loadedKey: String? = null
    var shownKey: String? = null
    var scrollState: VipLevelPage? = null

    init {
        val lm = GridLayoutManager(context, 3)
        views.privilegeList.apply {
            layoutManager = lm
            adapter = this@SvgPreviewHolder.adapter
            itemAnimator = null
            // Share the outer adapter's view pool so child cell views
            // are reused across rebinds of this card.
            setRecycledViewPool(owner.viewPool)
        }

        // The elite card opens its privilege (VipPrivilegeClickListener 0), its action button the
        // elite tips (any other kind).
        val elite = views.eliteCard as VipEliteCardBinding
        elite.card.setOnClickListener(VipPrivilegeClickListener(this, owner, 0))
        elite.action.setOnClickListener(VipPrivilegeClickListener(this, owner, 1))
    }

    fun prepare() {
        // A null key means nothing is bound, so there is nothing to load.
        val key = currentKey ?: return
        if (loadedKey == key) return

        val cachedEntity = owner.entityCache[key]
        if (cachedEntity != null) {
            // The adapter cache already holds the entity, so the deferred task from a pending load
            // is cancelled and the URL tag is cleared. A late load result cannot then be mistaken
            // for this drawable.
            views.badgeSvga.removeCallbacks(updateRunnable)
            shownKey = null
            views.badgeSvga.setTag(R.id.svga_url_tag, null)
            views.badgeSvga.setImageDrawable(SVGADrawable(cachedEntity))
        } else {
            // This load was already started by render and has not finished, so it is not retried
            // here.
            if (shownKey == key) return
            // If the loader cache cannot show the key yet, loadedKey stays unset so a later call
            // can try again.
            if (!SvgaCache.showFromCache(views.badgeSvga, key, false, imageSize)) return
        }

        loadedKey = key
        // Start from a stopped state; render decides whether the animation plays or shows a still
        // frame.
        runCatching { SvgaAnimatorPool.removeView(views.badgeSvga); views.badgeSvga.stopAnimation(false) }
        views.badgeSvga.visibility = View.VISIBLE
        views.badgeIcon.visibility = View.INVISIBLE

        // Hand the entity that the loader put into the view to the adapter's cache.
        if (cachedEntity == null) {
            val currentDrawable = views.badgeSvga.drawable
            // When the view does not hold an SVGADrawable, there is nothing to hand to the cache.
            // The key still counts as loaded.
            val svgaDrawable = currentDrawable as? SVGADrawable ?: return
            owner.cacheAnimation(context, key, svgaDrawable.videoItem)
        }
    }

    fun showCachedBitmap() {
        val key = currentKey ?: return
        val cached = owner.bitmapCache[key] ?: return
        val current = views.badgeIcon.drawable as? BitmapDrawable
        // Compares by identity so the same bitmap is not set again. The Glide request is cleared
        // first so a pending load cannot overwrite it.
        if (current?.bitmap !== cached) {
            Glide.with(views.badgeIcon).clear(views.badgeIcon)
            views.badgeIcon.setImageBitmap(cached)
        }
    }

    fun render() {
        val key = currentKey ?: return
        prepare()

        if (loadedKey == key) {
            // Animation is ready: show it in place of the static preview.
            views.badgeSvga.isVisible = true
            views.badgeIcon.isInvisible = true

            runCatching {
                // A true value under this tag plays the animation from its first frame through the
                // shared animator pool at the low frame rate, as SvgaCache does for its tag.
                val isAnimationPaused = views.badgeSvga.getTag(R.id.av_people_icon) == true
                if (isAnimationPaused) {
                    views.badgeSvga.stopAnimation(false)
                    SvgaAnimatorPool.start(views.badgeSvga, 0, true)
                } else {
                    // With system animations turned off, the shared pool drives the frames instead of
                    // the view's own animator.
                    if (ReflectUtils.isEnabled()) {
                        SvgaAnimatorPool.removeView(views.badgeSvga)
                        views.badgeSvga.startAnimation()
                    } else {
                        SvgaAnimatorPool.start(views.badgeSvga, 0, false)
                    }
                }
            }
            return
        }

        // Not loaded yet: show both views and start loading this key only once.
        if (shownKey == key) return
        shownKey = key
        views.badgeSvga.isVisible = true
        views.badgeIcon.isVisible = true
        views.badgeSvga.removeCallbacks(updateRunnable)
        // The deferred task is restarted from index 0 for each new load.
        updateRunnable.ownerVariant = 0
        views.badgeSvga.post(updateRunnable)
        // shownKey is set before the load starts, so repeated render calls for the same key do not
        // start duplicate loads.
        SvgaCache.load(context, views.badgeSvga, key, onError = GridFactory(this, 1), sizeHint = imageSize)
    }

    fun stopAnimation() {
        // Stop the animation; failures are ignored.
        runCatching {
            SvgaAnimatorPool.removeView(views.badgeSvga)
            views.badgeSvga.stopAnimation(false)
        }
    }

    companion object {
        @JvmStatic
        fun trimOrNull(value: String?): String? =
            AppUtils.normalizeHttpsUrl(value?.trim())?.trim()?.takeIf { it.isNotEmpty() }
    }
}
