/*
 * Hosts a single prize preview by lazily creating one child view per prize kind inside this frame
 * and keeping each child for reuse. showPrize classifies the prize, makes sure the matching child
 * exists, hides every other existing child, and then fills the visible one from the prize and the
 * current user session. Animation and avatar frame children are reset when hidden, and clear
 * releases the same resources when the preview goes away. onLayout shrinks the id badge to fit the
 * width, and size is read only when a child is first created.
 */
package com.solvifen.app.feature.rewardscenter.showcase

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.badge3.SvgaCache
import app.buffer.AgeCalculator
import idbadge.IdBadgeTone
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.user.AvatarFrameView
import com.opensource.svgaplayer.SVGAImageView
import app.util4.ImageLoader
import app.ui.window.AgencyRowBinder
import app.prize.AmountView
import app.prize.PrizeArt
import app.prize.PrizeArtUtils
import app.prize.PrizeKind
import app.prize.PrizeSize
import app.session2.UserSession2
import app.core.refresh.SvgaAnimatorPool
import app.util3.AppUtils

/** One host for every prize kind. */
class PrizePreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {
    /** Dimension set used to size the child views. */
    var size: PrizeSize = PrizeSize.TILE
        set(value) {
            field = value
        }

    /**
     * Every child below stays null until its getter first runs and is then reused across showPrize
     * calls, so at most one of each is ever added.
     */
    private var avatarFrameView: AvatarFrameView? = null
    private var svgaImageView: SVGAImageView? = null
    private var imageView: ImageView? = null
    private var textView: TextView? = null
    private var userIdBadgeView: UserIdBadgeView? = null
    private var specialIdArtView: SpecialIdArtView? = null
    private var amountView: AmountView? = null
    /**
     * Non-null only while an animation prize is shown; the attach listener reads it to decide
     * whether a reattached animation view should restart.
     */
    private var svgaUrl: String? = null

    fun showPrize(prize: PrizeArt) {
        val kind = PrizeArtUtils.kindOf(prize)
        // Captured before the getter below runs, so a child created in this call is not in the
        // list; it is null here and needs no hiding.
        val views = listOf(
            avatarFrameView, svgaImageView, imageView, textView,
            userIdBadgeView, specialIdArtView, amountView
        )
        val targetView = when (kind) {
            PrizeKind.AVATAR_FRAME -> getAvatarFrameView()
            PrizeKind.ANIMATION -> getSvgaImageView()
            PrizeKind.TEXT -> getTextView()
            PrizeKind.ID -> getUserIdBadgeView()
            PrizeKind.SPECIAL_ID -> getSpecialIdArtView()
            PrizeKind.CURRENCY -> getAmountView()
            PrizeKind.VEHICLE_DECOR, PrizeKind.DRESS_UP -> getImageView()
        }

        for (view in views) {
            if (view == null) continue
            // Hidden children are also emptied, so an animation stops playing and a frame stops
            // loading after another kind replaces them.
            if (view != targetView) {
                view.visibility = View.GONE
                if (view == avatarFrameView) {
                    avatarFrameView?.setFrameUrl(null)
                }
                if (view == svgaImageView) {
                    svgaUrl = null
                    svgaImageView?.run {
                        setTag(R.id.logic_id, null)
                        SvgaAnimatorPool.removeView(this)
                        stopAnimation(false)
                        setImageDrawable(null)
                    }
                }
            }
        }
        targetView.visibility = View.VISIBLE

        val typeName = prize.assetType
        when (kind) {
            PrizeKind.AVATAR_FRAME -> {
                // A missing URL becomes an empty string before it is normalised and passed on as
                // the frame URL.
                val url = PrizeArtUtils.resolveUrl(prize).orEmpty()
                getAvatarFrameView().apply {
                    ImageLoader.loadImageDefault(avatarImageView, UserSession2.getHeadImage(context))
                    setFrameUrl(AppUtils.normalizeMediaUrl(url))
                }
            }
            PrizeKind.ANIMATION -> {
                val url = AppUtils.normalizeMediaUrl(prize.animation)
                svgaUrl = url
                SvgaCache.load(context, getSvgaImageView(), url)
            }
            PrizeKind.TEXT -> {
                getTextView().apply {
                    val nick = UserSession2.getNickName(context)
                    // Falls back to a string resource when the nickname is null, empty or only
                    // whitespace.
                    text = if (nick.isNullOrBlank()) {
                        context.getString(R.string.native_me_title)
                    } else nick
                    AgencyRowBinder.applyNameStyle(this, prize.nameStyle, null, -1, Long.MAX_VALUE)
                }
            }
            PrizeKind.ID -> {
                getUserIdBadgeView().apply {
                    // The session user id is shown as text, with a fixed placeholder when the
                    // session returns null.
                    val uid = UserSession2.getUserId(this@PrizePreviewView.context)?.toString() ?: "100000"
                    setId(uid, prize.idStyle)
                }
            }
            PrizeKind.SPECIAL_ID -> {
                getSpecialIdArtView().apply {
                    val cfg = prize.specialId
                    // An explicit code wins; otherwise one is generated, with 0 passed for each
                    // missing length and the default charset name used when none is set.
                    val code = cfg?.code ?: PrizeArtUtils.generateCode(
                        cfg?.length ?: 0, cfg?.maxLength ?: 0, cfg?.charset ?: "alnum"
                    )
                    this.code = code
                }
            }
            PrizeKind.CURRENCY -> {
                getAmountView().setAmount(prize.diamonds)
            }
            PrizeKind.VEHICLE_DECOR -> {
                val imageView = getImageView()
                val type = typeName.lowercase()
                // Both image kinds share one ImageView, so the layout is reapplied on every call
                // to undo whatever the previous prize set.
                applyImageLayout(imageView, PrizeArtUtils.CUSTOM_TYPES.contains(type))
                val resId = AgeCalculator.getAssetIconResId(typeName)
                // The asset type's icon serves as both placeholder and error image, so something
                // shows while loading and also when the preview URL fails.
                Glide.with(imageView)
                    .load(AppUtils.normalizeMediaUrl(prize.previewImage))
                    .placeholder(resId)
                    .error(resId)
                    .fitCenter()
                    .into(imageView)
            }
            PrizeKind.DRESS_UP -> {
                val imageView = getImageView()
                val type = typeName.lowercase()
                applyImageLayout(imageView, PrizeArtUtils.CUSTOM_TYPES.contains(type))
                // Cancels any pending remote load first, so a late Glide result cannot overwrite
                // the local icon set next.
                Glide.with(imageView).clear(imageView)
                imageView.setImageResource(AgeCalculator.getAssetIconResId(typeName))
            }
        }
    }

    /**
     * Lazily creates the amount child filling the whole frame, stores it and returns the stored
     * instance afterwards.
     */
    fun getAmountView(): AmountView =
        this.amountView ?: AmountView(context).apply {
            this@PrizePreviewView.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }.also { this.amountView = it }

    /**
     * Converts using the current display density, truncating toward zero; for example 6dp at
     * density 2.75 is 16.5 and becomes 16px.
     */
    fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    /**
     * Mutates the child's existing FrameLayout params, so the gravity set at creation stays; the
     * cast only works on image views added to this frame.
     */
    fun applyImageLayout(imageView: ImageView, isDressUp: Boolean) {
        val params = imageView.layoutParams as LayoutParams
        if (isDressUp) {
            // Custom types fill the frame, inset on every side by the size's fill margin.
            val pad = dpToPx(size.fillMarginDp)
            params.apply {
                width = LayoutParams.MATCH_PARENT
                height = LayoutParams.MATCH_PARENT
                setMargins(pad, pad, pad, pad)
            }
        } else {
            // Other types get a fixed square of the size's image dimension with no margins.
            val px = dpToPx(size.imageSizeDp)
            params.apply {
                width = px
                height = px
                setMargins(0, 0, 0, 0)
            }
        }
        imageView.layoutParams = params
    }

    fun getAvatarFrameView(): AvatarFrameView {
        var avatarFrameView = this.avatarFrameView
        if (avatarFrameView == null) {
            avatarFrameView = AvatarFrameView(context)
            // The avatar child is a centered square sized from size at creation; later changes to
            // size do not resize it.
            val size = dpToPx(this.size.avatarSizeDp)
            addView(avatarFrameView, LayoutParams(size, size, Gravity.CENTER))
            this.avatarFrameView = avatarFrameView
        }
        return avatarFrameView
    }

    fun getUserIdBadgeView(): UserIdBadgeView {
        // The badge is created non-copyable with a dark tone and sized for the current size, and
        // it wraps its content so onLayout can measure its natural width.
        return this.userIdBadgeView ?: UserIdBadgeView(context).apply {
            setCopyEnabled(false)
            setTone(IdBadgeTone.DARK)
            setSize(this@PrizePreviewView.size.badgeSize)
            this@PrizePreviewView.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }.also { userIdBadgeView = it }
    }

    fun getImageView(): ImageView {
        var imageView = this.imageView
        if (imageView == null) {
            imageView = ImageView(context).apply {
                // FIT_CENTER scales an image to fit the square while keeping its aspect ratio.
                scaleType = ImageView.ScaleType.FIT_CENTER
                contentDescription = null
                val px = dpToPx(size.imageSizeDp)
                addView(this, LayoutParams(px, px, Gravity.CENTER))
            }
            this.imageView = imageView
        }
        return imageView
    }

    /**
     * The text child is a centered, bold single line that ends in an ellipsis when too long, with
     * 6dp horizontal padding.
     */
    fun getTextView(): TextView =
        this.textView ?: TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size.textSizeSp)
            setTypeface(Typeface.DEFAULT_BOLD)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            val pad = dpToPx(6f)
            setPadding(pad, 0, pad, 0)
            addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }.also { this.textView = it }

    /**
     * Releases the animation state and, unless the host activity is already destroyed, the frame
     * and image loads.
     */
    fun clear() {
        svgaUrl = null
        svgaImageView?.run {
            setTag(R.id.logic_id, null)
            SvgaAnimatorPool.removeView(this)
            stopAnimation(false)
            setImageDrawable(null)
        }

        var activity: Activity? = null
        var ctx: Context? = context
        // Unwraps ContextWrapper layers until an Activity is found; activity stays null if there
        // is none.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                activity = ctx
                break
            }
            ctx = ctx.baseContext
        }

        // Image cleanup is skipped once the host activity is destroyed.
        activity?.takeIf { it.isDestroyed }?.let {
        } ?: run {
            // Runs when activity is null or not yet destroyed: the empty let block returns
            // non-null Unit only for a destroyed activity, which skips this run block.
            avatarFrameView?.setFrameUrl(null)
            imageView?.let { Glide.with(it).clear(it) }
        }
    }

    fun getSpecialIdArtView(): SpecialIdArtView {
        var specialIdArtView = this.specialIdArtView
        if (specialIdArtView == null) {
            specialIdArtView = SpecialIdArtView(context)
            addView(specialIdArtView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            this.specialIdArtView = specialIdArtView
        }
        return specialIdArtView
    }

    /**
     * Runs after the children are laid out, so the badge's measured width is current.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Scale the id badge down so it fits the available width.
        userIdBadgeView?.let { view ->
            val avail = right - left - dpToPx(8f)
            val natural = view.width
            // Only shrinks, never enlarges; for example a 200px-wide frame at density 2 gives 200
            // − 16 = 184px available, and a 230px badge is scaled by 0.8.
            val scale = if (natural > avail && natural > 0) avail / natural.toFloat() else 1f
            view.scaleX = scale
            view.scaleY = scale
        }
    }

    fun getSvgaImageView(): SVGAImageView {
        var svgaImageView = this.svgaImageView
        if (svgaImageView == null) {
            svgaImageView = SVGAImageView(context).apply {
                // The animation child is created once with its margins from the current size;
                // later changes to size do not move it.
                loops = 0
                clearsAfterDetached = false
                scaleType = ImageView.ScaleType.FIT_CENTER
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // Restarts playback on reattach only if an animation prize is still
                        // current, since svgaUrl is cleared whenever the child is hidden or clear
                        // runs.
                        if (svgaUrl != null) (v as SVGAImageView).startAnimation()
                    }
                    override fun onViewDetachedFromWindow(v: View) {
                        (v as SVGAImageView).stopAnimation(false)
                    }
                })
                val pad = dpToPx(size.animationMarginDp)
                addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                    setMargins(pad, pad, pad, pad)
                })
            }
            this.svgaImageView = svgaImageView
        }
        return svgaImageView
    }
}
