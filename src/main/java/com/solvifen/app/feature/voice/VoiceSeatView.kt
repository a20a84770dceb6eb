/*
 * Builds and sizes one seat cell of a voice room from a VoiceSeatCellSpec given in dp.
 * applySeatState converts the spec to pixels and places each child through applyFrameParams as a
 * top-centred frame. It also stores the cell size, which onMeasure then forces on the view. The
 * owner icon's size is kept in badgeSpace, so setIsRoomOwner can later shrink the label's maximum
 * width without a new spec. loadBackgroundImage keeps one seat-image load in flight at a time,
 * sharing hideTask and imageLoadRequest with clearSeatImage, which cancels them.
 */
package com.solvifen.app.feature.voice

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.refresh.ViewTweener
import app.dispatch.FontProvider
import app.sheet.ImageLoadHandle
import app.sheet.ImageLoader
import app.util3.AppUtils
import app.voice.RunnableTask
import app.voice.room.EmojiOccupant
import app.voice.room.SeatClickListener
import app.voice.room.ViewAction
import app.voice.seat.SeatRect
import app.voice.seat.VoiceSeatCellSpec
import com.solvifen.app.R
import com.solvifen.app.feature.user.AvatarFrameView
import com.solvifen.app.feature.voice.display.ui.VoiceSeatDisplayRibbonView
import seatgrid.SeatGridItems
import seatstyle.SeatStyle
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Seat cell of a voice room: avatar with frame, label with owner icon, mute icon,
 * seat image and display ribbon. All sizes come from a [VoiceSeatCellSpec] in dp.
 */
class VoiceSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, 0) { // the style attribute is not forwarded; the superclass always gets 0

    val avatarView: AvatarFrameView
    private val labelBlock: View
    val labelView: TextView
    private val ownerIcon: ImageView
    private val mutedIcon: ImageView
    private val seatImage: ImageView
    private val highlightView: View
    private val displayRibbon: VoiceSeatDisplayRibbonView
    /**
     * Text colour read from the freshly inflated label before anything here changes it, so callers
     * can restore it.
     */
    val defaultLabelColor: Int

    /**
     * Last spec passed to applySeatState, stored even when it caused no relayout; it serves only
     * as the baseline for the next comparison.
     */
    private var seatState: VoiceSeatCellSpec? = null
        private set

    // Pixel size from the current seat spec
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    // Label block width and the space the owner icon takes from it
    private var labelMaxWidth: Int = 0
    private var badgeSpace: Int = 0

    private val pulseAnimator: ViewTweener

    init {
        clipChildren = false
        clipToPadding = false

        LayoutInflater.from(context).inflate(R.layout.voice_room_seat_cell_view, this, true)

        avatarView = findViewById(R.id.voiceSeatAvatar)
        labelView = findViewById(R.id.voiceSeatCallIconView)
        defaultLabelColor = labelView.currentTextColor
        // The label's parent is the block that gets sized and positioned; the cast throws if the
        // label has no parent view.
        labelBlock = labelView.parent as View
        ownerIcon = findViewById(R.id.voiceSeatPlatformIcon)
        mutedIcon = findViewById(R.id.voiceSeatMicIcon)
        seatImage = findViewById(R.id.voiceSeatBackground)
        highlightView = findViewById(R.id.voiceSeatBorder)
        displayRibbon = findViewById(R.id.voiceSeatEndLabel)
        pulseAnimator = ViewTweener(seatImage)

        // Scale avatar frame larger than layout size
        avatarView.setFrameScaleOverride(avatarView.baseAvatarScale * 1.47f)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FontProvider.applyTo(labelView)
        }

        // Apply a default 72x98dp regular layout so avatar and text are sized before the first spec arrives
        applySeatState(SeatGridItems.buildGridItem(
            0,
            SeatStyle.REGULAR,
            SeatRect(0.0f, 0.0f, 72.0f, 98.0f),
            1.0f
        ))
    }

    /**
     * Apply a seat spec (dp values); skipped when nothing relevant changed.
     */
    fun applySeatState(spec: VoiceSeatCellSpec) {
        val prev = seatState
        // Only tier, frame size, circle, label and labelText are compared. A spec that differs
        // only in other fields, such as muteBadge or frame position, is stored below but causes no
        // relayout.
        val hasChanged = prev == null ||
            prev.tier != spec.tier ||
            prev.frame.width != spec.frame.width || prev.frame.height != spec.frame.height ||
            prev.circle != spec.circle ||
            prev.label != spec.label ||
            prev.labelText != spec.labelText

        seatState = spec
        if (!hasChanged) return

        measuredWidth = dpToPx(spec.frame.width)
        measuredHeight = dpToPx(spec.frame.height)

        // Avatar: enlarge so that the avatar part of the frame fills the circle.
        val circleSizePx = dpToPx(spec.circle.width)
        val baseAvatar = avatarView.baseAvatarScale
        // The frame view is drawn larger than its avatar image, so the view is grown until its
        // avatar part matches the circle, and the top margin moves up by half the growth. Example:
        // a 150 px circle with a baseAvatarScale of 0.75 gives ceil(200) = 200 px, and the margin
        // is the circle top minus 25 px.
        val scaledAvatarSize = ceil(circleSizePx / baseAvatar).toInt()
        val marginTopPx = (dpToFloatPx(spec.circle.top) - (scaledAvatarSize - circleSizePx) / 2f).roundToInt()
        applyFrameParams(avatarView, scaledAvatarSize, scaledAvatarSize, marginTopPx, 0)

        // Highlight border: centred on the avatar, clamped between 44dp and 140dp.
        val highlightSize = (scaledAvatarSize * 1.3f + dpToFloatPx(2.0f)).toInt().coerceIn(
            dpToFloatPx(44.0f).toInt(),
            dpToFloatPx(140.0f).toInt()
        )
        // Moving up from the avatar's top margin by half the size difference centres the border
        // vertically on the avatar; the gravity set by applyFrameParams centres it horizontally.
        // Example at density 3 with a 200 px avatar: 200 × 1.3 + 6 = 266 px, inside 132..420, so
        // the margin sits 33 px above the avatar's.
        val highlightLeft = marginTopPx - (highlightSize - scaledAvatarSize) / 2
        applyFrameParams(highlightView, highlightSize, highlightSize, highlightLeft, 0)

        // Muted icon: horizontally offset from the seat centre, padding = 12.5% of icon width
        val mutedSpan = spec.muteBadge
        val mutedWidth = dpToPx(mutedSpan.width)
        val mutedHeight = dpToPx(mutedSpan.height)
        val mutedTop = dpToPx(mutedSpan.top)
        // Offset of the badge centre from the cell centre, because applyFrameParams centres
        // horizontally and leftMargin shifts right from there. Example: left 50dp and width 16dp
        // in a 72dp frame gives 50 + 8 − 36 = 22dp to the right; a negative result shifts left.
        val mutedLeftOffset = dpToPx(
            mutedSpan.left + mutedSpan.width / 2f - spec.frame.width / 2f
        )
        applyFrameParams(mutedIcon, mutedWidth, mutedHeight, mutedTop, mutedLeftOffset)
        mutedIcon.setPadding(
            dpToPx(mutedSpan.width * 0.125f), dpToPx(mutedSpan.width * 0.125f),
            dpToPx(mutedSpan.width * 0.125f), dpToPx(mutedSpan.width * 0.125f)
        )

        // Scale relative to the style's reference avatar size
        val labelRefSize = spec.tier.referenceSize
        // Example: a 72dp circle on a 60dp reference gives sc = 1.2, so the owner icon below
        // becomes 24dp by 16.8dp with a 2.4dp gap.
        val sc = spec.circle.width / labelRefSize
        // The ribbon height depends only on whether the reference size is below 56dp, not on sc.
        val ribbonHeight = dpToPx(if (labelRefSize < 56.0f) 11.7f else 14.0f)

        // Ribbon: width = wrap_content, centred on the circle's bottom edge
        val ribbonTop = dpToPx(spec.circle.top + spec.circle.height) - ribbonHeight / 2
        // Half the ribbon height is taken off the circle's bottom edge so the ribbon straddles it;
        // the division is on integers, so a 35 px ribbon moves up 17 px.
        applyFrameParams(displayRibbon, FrameLayout.LayoutParams.WRAP_CONTENT, ribbonHeight, ribbonTop, 0)

        // Label block
        labelMaxWidth = dpToPx(spec.label.width)
        applyFrameParams(labelBlock, labelMaxWidth, dpToPx(spec.label.height), dpToPx(spec.label.top), 0)

        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spec.labelText)

        // Owner icon sizing and spacing (20dp wide, 14dp high, 2dp gap at scale 1.0)
        val iconDpValue = 20.0f * sc
        val spaceDpValue = 2.0f * sc
        val iconSize = dpToPx(iconDpValue)
        val space = dpToPx(spaceDpValue)
        val lp = ownerIcon.layoutParams as ViewGroup.MarginLayoutParams
        lp.width = iconSize
        lp.height = dpToPx(14.0f * sc)
        lp.marginEnd = space
        ownerIcon.layoutParams = lp
        // Kept for setIsRoomOwner, which reserves this width only while the owner icon is visible.
        badgeSpace = iconSize + space

        // Reserve owner icon space in label so text doesn't collide
        val maxLabelWidth = labelMaxWidth - if (ownerIcon.visibility == VISIBLE) badgeSpace else 0
        // Floored at 0 so a label block narrower than the icon space never yields a negative
        // maxWidth.
        labelView.maxWidth = if (maxLabelWidth >= 0) maxLabelWidth else 0

        // Needed because onMeasure reads measuredWidth and measuredHeight, which may just have
        // changed.
        requestLayout()
    }

    /**
     * The whole cell is clickable only when clickEnabled is true and a listener is set;
     * clickEnabled starts false, so until then only the avatar and label receive clicks.
     */
    fun updateClickListener() {
        val active = if (clickEnabled) seatClickListener else null
        setOnClickListener(active?.let { listener -> SeatClickListener(1, listener) })
        isClickable = active != null
    }

    /**
     * Cancels the pending timeout, the load handle, the animation and the loader's request for
     * seatImage; the image's visibility and alpha are left as they are.
     */
    fun clearSeatImage() {
        hideTask?.let { removeCallbacks(it) }
        hideTask = null
        imageLoadRequest?.dispose()
        imageLoadRequest = null
        pulseAnimator.cancel()
        ImageLoader.cancelLoad(seatImage)
    }

    /**
     * Walks at most six ancestors, since count++ < 6 stops after the sixth. Before attachment the
     * parent is null and nothing happens, so onAttachedToWindow calls it again once parents exist.
     */
    fun clipParentViews() {
        var parent = this.parent
        var count = 0
        while (parent is ViewGroup && count++ < 6) {
            parent.setClipChildren(false)
            parent.setClipToPadding(false)
            parent = parent.parent
        }
    }

    private var hideTask: RunnableTask? = null
    private var imageLoadRequest: ImageLoadHandle? = null

    /**
     * Returns early when visibility is unchanged; otherwise recomputes the label's maxWidth from
     * the widths stored by the last applySeatState, freeing badgeSpace for GONE and reserving it
     * for VISIBLE.
     */
    fun setIsRoomOwner(isRoomOwner: Boolean) {
        val newVisibility = if (isRoomOwner) View.VISIBLE else View.GONE
        if (ownerIcon.visibility == newVisibility) return
        ownerIcon.visibility = newVisibility
        val extra = if (ownerIcon.visibility == VISIBLE) badgeSpace else 0
        val maxLabelWidth = labelMaxWidth - extra
        labelView.maxWidth = if (maxLabelWidth >= 0) maxLabelWidth else 0
    }

    fun setSeatNumber(seatNumber: Int) {
        // Locale.US keeps the number in ASCII digits whatever the device locale; numbered seats
        // always hide the owner icon.
        labelView.text = String.format(Locale.US, "%d", seatNumber)
        setIsRoomOwner(false)
    }

    fun setSeatMuted(isMuted: Boolean) {
        mutedIcon.visibility = if (isMuted) VISIBLE else GONE
    }



    private var seatClickListener: ((Any?) -> Any?)? = null
    private var clickEnabled = false
    private var pendingUpdate: EmojiOccupant? = null

    val labelBlockView: View get() = labelBlock

    /**
     * Avatar and label each get their own wrapper listener, and null makes them non-clickable;
     * updateClickListener then decides for the cell itself.
     */
    fun setOnSeatClickListener(listener: ((Any?) -> Any?)?) {
        seatClickListener = listener
        for (view in listOf<View>(avatarView, labelView)) {
            view.setOnClickListener(listener?.let { l -> SeatClickListener(0, l) })
            view.isClickable = listener != null
        }
        updateClickListener()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        clipParentViews()
    }

    /**
     * resolveSize takes the spec size under UNSPECIFIED, the smaller of the two under AT_MOST, and
     * the parent's size under EXACTLY; the result is then imposed as an exact size. Example: 144
     * px wanted under AT_MOST 120 gives 120.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Use fixed pixel dimensions computed from the seat spec.
        val finalWidth = View.resolveSize(measuredWidth, widthMeasureSpec)
        val finalHeight = View.resolveSize(measuredHeight, heightMeasureSpec)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)
        )
    }

    fun dpToPx(dp: Float): Int = dpToFloatPx(dp).roundToInt()
    fun dpToFloatPx(dp: Float): Float = dp * resources.displayMetrics.density

    companion object {
        const val DEFAULT_STATE = 0

        private const val SEAT_IMAGE_TIMEOUT_MS = 8000L

        /** Apply a top-centred frame (in pixels) to a view's layout params, skipping unchanged ones. */
        @JvmStatic
        fun applyFrameParams(view: View, width: Int, height: Int, topMargin: Int, leftMargin: Int) {
            // The view must carry FrameLayout.LayoutParams or the cast throws. Identical params
            // return early so no layout pass is requested; rightMargin is not compared but is
            // always reset to 0, leaving leftMargin as a plain offset from the centre.
            val lp = view.layoutParams as FrameLayout.LayoutParams
            if (lp.width == width && lp.height == height &&
                lp.topMargin == topMargin && lp.leftMargin == leftMargin &&
                lp.gravity == Gravity.TOP or Gravity.CENTER_HORIZONTAL
            ) return
            lp.width = width
            lp.height = height
            lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            lp.topMargin = topMargin
            lp.leftMargin = leftMargin
            lp.rightMargin = 0
            view.layoutParams = lp
        }

        @JvmStatic
        fun loadBackgroundImage(view: VoiceSeatView, imageUrl: String) {
            val url = imageUrl
            // An empty URL returns at once and leaves any current image and load untouched.
            if (url.isEmpty()) return

            // Earlier timeout and request are cancelled first so only one load is outstanding.
            view.hideTask?.let { view.removeCallbacks(it) }
            view.hideTask = null
            view.imageLoadRequest?.dispose()
            view.imageLoadRequest = null

            view.seatImage.let { image ->
                image.visibility = VISIBLE
                // The image starts invisible at 90% scale before the animation at the end is
                // started.
                image.alpha = 0.0f
                image.scaleX = 0.9f
                image.scaleY = 0.9f
            }

            view.clipParentViews()

            // Runs when loading takes too long
            val fallback = RunnableTask(view, 4)
            view.hideTask = fallback
            // The normalized URL is used when normalizeHttpsUrl returns non-null, otherwise the
            // raw string.
            val handle = ImageLoader.load2(
                view.seatImage,
                AppUtils.normalizeHttpsUrl(url) ?: url,
                ViewAction(view, fallback, 0)::invoke,
                ViewAction(view, fallback, 1)::invoke
            )
            view.imageLoadRequest = handle

            view.postDelayed(fallback, SEAT_IMAGE_TIMEOUT_MS)
            // Keeps the highlight border drawn above the seat image.
            view.highlightView.bringToFront()

            view.pulseAnimator.animate(1.0f, 1.0f, durationMs = 140L)
        }
    }
}
