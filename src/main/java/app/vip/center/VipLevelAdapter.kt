/*
 * Shows one scrolling page per VIP level in a RecyclerView and keeps each page's badge animation
 * in step with the page the user has selected. onCreateViewHolder inflates the page layout, checks
 * that each child view it needs exists, and wraps them in binding objects inside an
 * SvgPreviewHolder built with this adapter. onBindViewHolder fills the badge, labels, elite card
 * and privilege grid from pages, then calls render for the holder at selectedPosition and prepare
 * for the rest. attachedHolders lists the holders currently on screen, so cacheAnimation and
 * selectPosition can update them directly. The two URL-keyed caches are shared by all holders
 * through their owner.
 */
package app.vip.center

import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.refresh.SvgaAnimatorPool
import binding.AgencyPicker
import binding.VipEliteCardBinding
import com.bumptech.glide.Glide
import com.solvifen.app.core.ui.FullHeightRecyclerView
import com.solvifen.app.core.ui.accessibility.AccessibleNestedScrollView
import com.solvifen.app.feature.vip.ui.VipSheetLayout
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import app.image.ImageLoader
import app.memory.MemoryInfo
import privileges.ErrorFormatter
import app.buffer.AgeCalculator
import com.opensource.svgaplayer.SVGADrawable
import com.solvifen.app.core.network.model.VipLevelItemDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto

/**
 * Each holder is built with this adapter as its owner, so the two callbacks and the caches below
 * are reached through it rather than passed per bind.
 */
class VipLevelAdapter(
    /** A privilege of a level page was tapped (VipCenterActivity shows its dialog). */
    val onPrivilegeClick: (VipLevelItemDto, VipPrivilegeItemDto?) -> Unit,
    /** A page's elite card was tapped (VipCenterActivity's elite tips). */
    val onSvgUrlClick: (VipLevelPage) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The tier value is taken as megabytes, so 48 gives 48 * 1024 * 1024 = 50,331,648 bytes. A
     * tier value of 0 means cacheAnimation never keeps an entity, because it also requires a
     * positive size.
     */
    private val maxCacheSize = MemoryInfo.selectByMemoryTier(0, 48, 112) * 1024L * 1024L
    /**
     * Running byte total of entityCache, compared against maxCacheSize. Nothing in this class
     * removes entries, so it only grows.
     */
    internal var cacheSize = 0L

    /**
     * Added in onViewAttachedToWindow and removed in onViewDetachedFromWindow, so it holds only
     * holders whose views are on screen, in the order they were attached.
     */
    internal val attachedHolders = LinkedHashSet<SvgPreviewHolder>()

    /**
     * A plain property with no setter logic, so whoever assigns a new list must also notify the
     * adapter.
     */
    var pages = emptyList<VipLevelPage>()

    /**
     * Allows up to 36 recycled views of view type 0 before extra views are dropped.
     */
    val viewPool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(0, 36)
    }

    /**
     * First-frame still images keyed by badge SVGA URL. They are filled by cacheAnimation and are
     * not counted in cacheSize.
     */
    val bitmapCache = HashMap<String, Bitmap>()

    /**
     * Parsed animations keyed by badge SVGA URL, kept only while they fit the memory budget.
     */
    val entityCache = HashMap<String, SVGAVideoEntity>()

    /**
     * -1 matches no adapter position, so until selectPosition is called every holder gets prepare
     * and none gets render.
     */
    var selectedPosition = -1

    init {
        // Stable IDs depend on getItemId, so two pages with the same level id would be treated as
        // one item by RecyclerView.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = pages[position].level.id.toLong()

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(2131558889, parent, false)
        // Looks up every view of the page layout and reports the first one that is missing
        var missingId = 2131361937
        if (ViewBindings.findChildViewById<View>(view, 2131361937) as FrameLayout? != null) {
            missingId = 2131362692
            val eliteView = ViewBindings.findChildViewById<View>(view, 2131362692)
            if (eliteView != null) {
                // The elite card's own child IDs are tracked separately, because a failure inside
                // it is reported against eliteView's resources by the throw further down.
                var missingEliteId = 2131362111
                val eliteIndicator = ViewBindings.findChildViewById<View>(eliteView, 2131362111) as ImageView?
                if (eliteIndicator != null) {
                    missingEliteId = 2131362693
                    val eliteCard = ViewBindings.findChildViewById<View>(eliteView, 2131362693) as LinearLayout?
                    if (eliteCard != null) {
                        val eliteRoot = eliteView as FrameLayout
                        missingEliteId = 2131363204
                        val eliteIcon = ViewBindings.findChildViewById<View>(eliteView, 2131363204) as ImageView?
                        if (eliteIcon != null) {
                            missingEliteId = 2131365108
                            val eliteContent = ViewBindings.findChildViewById<View>(eliteView, 2131365108) as TextView?
                            if (eliteContent != null) {
                                missingEliteId = 2131365109
                                if (ViewBindings.findChildViewById<View>(eliteView, 2131365109) as TextView? != null) {
                                    missingEliteId = 2131365110
                                    val eliteAction = ViewBindings.findChildViewById<View>(eliteView, 2131365110) as TextView?
                                    if (eliteAction != null) {
                                        missingEliteId = 2131365111
                                        val eliteTitle = ViewBindings.findChildViewById<View>(eliteView, 2131365111) as TextView?
                                        if (eliteTitle != null) {
                                            val eliteBinding = VipEliteCardBinding(
                                                eliteRoot,
                                                eliteIndicator,
                                                eliteCard,
                                                eliteIcon,
                                                eliteContent,
                                                eliteAction,
                                                eliteTitle,
                                                5
                                            )
                                            missingId = 2131363163
                                            val badgeIcon = ViewBindings.findChildViewById<View>(view, 2131363163) as ImageView?
                                            if (badgeIcon != null) {
                                                // The root view is cast here and passed twice to
                                                // AgencyPicker, both as the root and as the scroll
                                                // view that onBindViewHolder scrolls.
                                                val scrollView = view as AccessibleNestedScrollView
                                                missingId = 2131363977
                                                if (ViewBindings.findChildViewById<View>(view, 2131363977) as LinearLayout? != null) {
                                                    missingId = 2131364285
                                                    val privilegeList =
                                                        ViewBindings.findChildViewById<View>(view, 2131364285) as FullHeightRecyclerView?
                                                    if (privilegeList != null) {
                                                        missingId = 2131364450
                                                        if (ViewBindings.findChildViewById<View>(view, 2131364450) as VipSheetLayout? != null) {
                                                            missingId = 2131364607
                                                            val badgeSvga =
                                                                ViewBindings.findChildViewById<View>(view, 2131364607) as SVGAImageView?
                                                            if (badgeSvga != null) {
                                                                missingId = 2131365224
                                                                val currentLabel =
                                                                    ViewBindings.findChildViewById<View>(view, 2131365224) as TextView?
                                                                if (currentLabel != null) {
                                                                    missingId = 2131365328
                                                                    val progressLabel =
                                                                        ViewBindings.findChildViewById<View>(view, 2131365328) as TextView?
                                                                    if (progressLabel != null) {
                                                                        missingId = 2131365329
                                                                        if (ViewBindings.findChildViewById<View>(view, 2131365329) as TextView? != null) {
                                                                            // Views that were only checked for presence, such as
                                                                            // the LinearLayout and the VipSheetLayout, are not
                                                                            // kept in the binding.
                                                                            val binding = AgencyPicker(
                                                                                scrollView,
                                                                                eliteBinding,
                                                                                badgeIcon,
                                                                                scrollView,
                                                                                privilegeList,
                                                                                badgeSvga,
                                                                                currentLabel,
                                                                                progressLabel,
                                                                                10
                                                                            )
                                                                            return SvgPreviewHolder(this, binding)
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // missingId holds the last ID tried before the failed
                                            // lookup. For example, if the badge icon is absent,
                                            // missingId was just set to its ID, so that resource
                                            // name is reported.
                                            throw NullPointerException(
                                                "Missing required view with ID: " + view.resources.getResourceName(missingId)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + eliteView.resources.getResourceName(missingEliteId)
                )
            }
        }
        // Reached when the first root-level view or the elite container itself cannot be found.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only SvgPreviewHolder is ever created, so this cast cannot fail for holders that came
        // from this adapter.
        holder as SvgPreviewHolder
        val page = pages[position]
        val previous = holder.scrollState
        // True for a fresh or recycled holder, where scrollState is null, or when the holder moves
        // to a different level. Rebinding the same level keeps the user's scroll offset.
        val identityChanged = previous == null || previous.level.id != page.level.id
        holder.scrollState = page

        val binding = holder.views
        if (identityChanged) {
            (binding.scrollView as AccessibleNestedScrollView).scrollTo(0, 0)
        }

        val nextKey = SvgPreviewHolder.trimOrNull(page.level.badge_svga)
        // When the badge animation key changes, the old animation is torn down: the pending
        // updateRunnable is removed, the view leaves SvgaAnimatorPool and is stopped, and its
        // drawable is cleared. runCatching lets binding continue if any of these steps throws.
        // loadedKey and shownKey are reset so the new key starts unloaded.
        if (nextKey != holder.currentKey) {
            holder.stopAnimation()
            (binding.badgeSvga as SVGAImageView).apply {
                removeCallbacks(holder.updateRunnable)
                runCatching {
                    SvgaAnimatorPool.removeView(this)
                    stopAnimation(true)
                }
                setImageDrawable(null)
            }
            holder.currentKey = nextKey
            holder.loadedKey = null
            holder.shownKey = null
            (binding.badgeSvga as SVGAImageView).visibility = View.GONE
        }

        val iconUrl = SvgPreviewHolder.trimOrNull(page.level.badge_icon)
        val badgeIcon = binding.badgeIcon as ImageView
        // When an animation key exists and has been loaded, the icon's visibility is left as it
        // is. Otherwise the icon is forced visible on the next line.
        val cachedBadge =
            if (holder.currentKey != null &&
                    holder.loadedKey != null
                ) null else badgeIcon

        cachedBadge?.visibility = View.VISIBLE
        val currentKey = holder.currentKey
        // The order of preference is the cached still frame for the animation key, then the icon
        // URL through Glide, then an empty icon. For example, a page with both URLs whose frame is
        // not cached yet shows the Glide icon.
        if (currentKey != null && holder.owner.bitmapCache.containsKey(currentKey)) {
            holder.showCachedBitmap()
        } else if (iconUrl != null) {
            Glide.with(badgeIcon).load(iconUrl).dontAnimate().into(
                badgeIcon
            )
        } else {
            // Clearing cancels any pending Glide load, so an image requested for an earlier page
            // cannot land in this reused view.
            Glide.with(badgeIcon).clear(badgeIcon)
            badgeIcon.setImageDrawable(null)
        }

        (binding.currentLabel as TextView).visibility =
            if (page.isCurrentLevel) View.VISIBLE else View.INVISIBLE

        // The progress string is formatted with the enabled and total privilege counts, for
        // example 3 and 10.
        val context = holder.context
        (binding.progressLabel as TextView).text = context.getString(
            2131889762,
            page.enabledCount,
            page.totalCount
        )

        val eliteBinding = binding.eliteCard as VipEliteCardBinding
        // When a page has no elite item, the card is hidden and the whole block below is skipped,
        // so its views keep whatever the last elite page set.
        val eliteItem = page.elite
        (eliteBinding.root as FrameLayout).visibility = if (eliteItem == null) View.GONE else View.VISIBLE
        eliteItem?.let { item ->
            ImageLoader.load(
                eliteBinding.icon as ImageView,
                ErrorFormatter.iconUrl(item)
            )

            (eliteBinding.title as TextView).apply {
                text = item.title
                setTextColor(
                    context.getColor(
                        if (item.is_enabled) {
                            2131101059
                        } else {
                            2131101003
                        }
                    )
                )
            }

            // Whitespace-only text counts as absent. For example, content "  " with instructions
            // "Tap" gives "Tap", and both blank give "".
            val contentText = item.content
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?: item.instructions
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                ?: ""

            (eliteBinding.content as TextView).apply {
                text = contentText
                // The text was just set from contentText, so the view is hidden exactly when
                // contentText is empty.
                visibility =
                    if (text.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }

            val actionView = (eliteBinding.action as TextView).apply {
                if (item.is_enabled) {
                    setText(2131889728)
                    setTextColor(
                        context.getColor(2131100989)
                    )
                    setBackgroundResource(
                        2131231684
                    )
                } else {
                    // With no unlock level name, a fixed string is shown. Otherwise the name is
                    // formatted into the unlock message.
                    val unlockLevelName =
                        page.eliteUnlockLevelName
                    setText(
                        if (unlockLevelName == null) {
                            context.getString(
                                2131889760
                            )
                        } else {
                            context.getString(
                                2131889768,
                                unlockLevelName
                            )
                        }
                    )
                    setTextColor(
                        context.getColor(
                            2131100991
                        )
                    )
                    setBackgroundResource(
                        2131231683
                    )
                }
            }

            val eliteCard = eliteBinding.card as LinearLayout
            // mutate gives this view its own drawable state, so changing the stroke does not alter
            // other views that share the same background resource. A background that is not a
            // GradientDrawable gets no stroke.
            val cardBackground = eliteCard.background
                ?.mutate() as? GradientDrawable

            cardBackground?.let { drawable ->
                val density = context.resources
                    .displayMetrics
                    .density
                    .toInt()

                // The stroke width is the density truncated to an int, with a floor of 1. For
                // example, 2.75 gives 2 and 0.75 gives 1.
                drawable.setStroke(
                    if (density < 1) 1 else density,
                    context.getColor(
                        if (item.is_enabled) {
                            2131100983
                        } else {
                            2131100984
                        }
                    )
                )
            }

            // The card is announced as the title and the action text joined by a comma, for
            // example "Title, Unlock".
            eliteCard.contentDescription =
                listOf<CharSequence>(
                    item.title,
                    actionView.text
                ).joinToString(
                    separator = ", "
                )
        }

        // toList passes a separate list, so later changes to page.grid do not alter what was
        // submitted.
        holder.adapter.submitList(
            page.grid.toList()
        )

        // Only the selected page calls render. Every other page calls prepare instead.
        if (position == selectedPosition) {
            holder.render()
        } else {
            holder.prepare()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as SvgPreviewHolder
        attachedHolders += holder
        // The cache may have gained this holder's frame while it was off screen, so the still
        // frame is applied again on attach.
        holder.showCachedBitmap()
        if (holder.bindingAdapterPosition == selectedPosition) {
            holder.render()
        } else {
            holder.prepare()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        holder as SvgPreviewHolder
        attachedHolders -= holder
        // A holder that is off screen stops its animation and no longer receives updates from
        // cacheAnimation or selectPosition.
        holder.stopAnimation()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as SvgPreviewHolder
        // Performs the same teardown as a key change in onBindViewHolder, then clears all three
        // keys.
        holder.stopAnimation()
        val binding = holder.views
        val badgeIcon = binding.badgeIcon as ImageView
        (binding.badgeSvga as SVGAImageView).apply {
            removeCallbacks(holder.updateRunnable)
            runCatching {
                SvgaAnimatorPool.removeView(this)
                stopAnimation(true)
            }
            setImageDrawable(null)
            visibility = View.GONE
        }
        holder.loadedKey = null
        holder.shownKey = null
        // With currentKey null, the next bind skips teardown when the new page has no animation
        // key, because null equals null.
        holder.currentKey = null
        runCatching {
            Glide.with(badgeIcon).clear(badgeIcon)
        }
        badgeIcon.visibility = View.VISIBLE
        // A null scrollState makes the next bind count as an identity change, so the page scrolls
        // back to the top.
        holder.scrollState = null
    }

    // Keeps the entity while it fits the memory budget and renders its first frame as a still badge
    fun cacheAnimation(
        context: Context,
        url: String,
        entity: SVGAVideoEntity
    ) {
        // Each URL is counted against the budget once. For example, with a 48 MB budget, 45 MB
        // used and a 4 MB entity, 49 MB exceeds the budget, so the entity is not kept, but its
        // still frame below is still rendered.
        if (!entityCache.containsKey(url)) {
            val size = maxOf(
                0L,
                AgeCalculator.getSvgaBitmapBytes(entity)
            )
            if (size > 0L && cacheSize + size <= maxCacheSize) {
                entityCache[url] = entity
                cacheSize += size
            }
        }

        if (!bitmapCache.containsKey(url)) {
            val stableSizePx = context.resources.getDimensionPixelSize(
                2131166346
            )
            // A zero pixel size or a non-positive entity.frames skips rendering. Any failure while
            // rendering leaves the bitmap null, so the same URL is tried again on the next call.
            val bitmap = if (stableSizePx > 0 && entity.frames > 0) {
                runCatching {
                    // An offscreen SVGAImageView is stepped to frame 0 without playing, then
                    // measured and laid out as an exact square so that draw fills the whole
                    // bitmap.
                    val bindingView = SVGAImageView(context).apply {
                        setImageDrawable(SVGADrawable(entity))
                        stepToFrame(0, false)
                        measure(
                            View.MeasureSpec.makeMeasureSpec(
                                stableSizePx,
                                View.MeasureSpec.EXACTLY
                            ),
                            View.MeasureSpec.makeMeasureSpec(
                                stableSizePx,
                                View.MeasureSpec.EXACTLY
                            )
                        )
                        layout(
                            0,
                            0,
                            stableSizePx,
                            stableSizePx
                        )
                    }
                    // ARGB_8888 uses 4 bytes per pixel, so a 200 px square takes 160,000 bytes,
                    // none of which is added to cacheSize.
                    val mutableBitmap = Bitmap.createBitmap(
                        stableSizePx,
                        stableSizePx,
                        Bitmap.Config.ARGB_8888
                    )
                    bindingView.draw(
                        Canvas(mutableBitmap)
                    )
                    mutableBitmap
                }.getOrNull()
            } else {
                null
            }

            bitmap?.let {
                bitmapCache[url] = it
            }
        }

        // Every on-screen holder gets the new frame. The selected holder is not sent back to
        // prepare, so its render state is kept.
        attachedHolders.forEach {
            it.showCachedBitmap()
            if (it.bindingAdapterPosition != selectedPosition) {
                it.prepare()
            }
        }
    }

    /**
     * Only attached holders are updated here. Holders that attach later compare against
     * selectedPosition in onViewAttachedToWindow.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
        attachedHolders.forEach {
            if (it.bindingAdapterPosition == position) {
                it.render()
            } else {
                // A holder that is no longer selected stops its animation before prepare is
                // called.
                it.stopAnimation()
                it.prepare()
            }
        }
    }
}
