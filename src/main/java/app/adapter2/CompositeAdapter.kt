/*
 * Picks one of three list behaviours from the kind value and casts target to match it on every
 * callback. Kind 2 shows a list of image URLs as center-cropped Glide images. Kind 3 builds one
 * page per tab of a MomentNoticesActivity, each page with its own list, load-more listener and
 * pull-to-refresh. Any other kind shows full-size zoomable images from a
 * MomentImageViewerActivity. The item count, view creation, binding and recycling all switch on
 * the same kind, so kind and target must agree from the start.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.globalrank.async.LoadMoreScrollListener
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import section.TabViewHolder
import androidx.recyclerview.widget.RecyclerView
import app.chat2.AreaLimitedSampleStrategy
import app.imageviewer.ViewerCallback
import app.imageviewer.ZoomableImageHolder
import app.media.edit.SwitchLambda
import app.profile.ui.ImageHolder
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.solvifen.app.core.image.ZoomableImageView
import com.solvifen.app.feature.dynamic.viewer.MomentImageViewerActivity

/**
 * Adapter whose behaviour is chosen by [kind]: 2 the profile banner's image URLs, 8 the moment image
 * viewer's pages. The kinds of another version stand in the kept-out CompositeAdapter2.
 */
class CompositeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every later callback reads this on each call, so changing it after items are shown makes the
     * next count, bind or recycle cast target to a different type.
     */
    @JvmField
    var kind: Int

    @JvmField
    val target: Any

    /**
     * The kind decides which type each branch casts target to: 2 a list of URL strings, any other
     * value MomentImageViewerActivity. A target that does not match its
     * kind fails with ClassCastException on first use.
     */
    constructor(target: Any, kind: Int) : super() {
        this.kind = kind
        this.target = target
    }

    /**
     * Starts as kind 2 with an empty list, so the count is 0 until URLs are added through urls,
     * which returns this same list.
     */
    constructor() : super() {
        kind = 2
        target = ArrayList<String>()
    }

    /** Kind 2: the banner's image URLs, the list this adapter shows. */
    @Suppress("UNCHECKED_CAST")
    val urls: ArrayList<String>
        get() = target as ArrayList<String>

    /**
     * The size is read from the source on each call, so a change to the source shows only after
     * the adapter is notified.
     */
    override fun getItemCount(): Int = when (kind) {
        2 -> (target as ArrayList<*>).size
        3 -> (target as MomentNoticesActivity).tabStates.size
        else -> (target as MomentImageViewerActivity).imageUrls.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            2 -> {
                val imageHolder = holder as ImageHolder
                val urls = target as ArrayList<*>
                val normalized = AppUtils.normalizeHttpsUrl(urls[position] as String)
                // When normalizeHttpsUrl returns null, the raw string from the list is loaded
                // unchanged.
                val url = normalized ?: urls[position] as String
                var request = Glide.with(imageHolder.itemView).load(url)
                // The DATA strategy keeps the fetched source bytes on disk, and one drawable
                // serves as both placeholder and error image.
                request = request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).centerCrop().placeholder(2131231555).error(2131231555)
                request.dontAnimate().into(imageHolder.image)
            }
            3 -> {
                val tabHolder = holder as TabViewHolder
                val activity = target as MomentNoticesActivity
                val tabs = activity.tabStates
                val tab = tabs[position]
                // A reused holder may still be linked to another tab. If it moves from tab 0 to
                // tab 2, tab 0 is unlinked first, so each holder belongs to at most one tab.
                for (other in tabs) {
                    if (other.tabHolder === tabHolder) {
                        other.tabHolder = null
                    }
                }
                tab.tabHolder = tabHolder
                val list = tabHolder.recyclerView
                // The layout manager is created once per holder and kept on later binds.
                if (list.getLayoutManager() == null) {
                    list.setLayoutManager(LinearLayoutManager(tabHolder.itemView.getContext()))
                }
                // The adapter is swapped only when it differs, so rebinding the same tab keeps the
                // list's current adapter.
                if (list.getAdapter() !== tab.adapterHelper) {
                    list.setAdapter(tab.adapterHelper)
                }
                // Old listeners are cleared first, so a reused list sends load-more calls only for
                // the tab it now shows.
                list.clearOnScrollListeners()
                list.addOnScrollListener(LoadMoreScrollListener(tab, 1, activity))
                // The previous refresh state is hidden before it is replaced by the new one built
                // below.
                tab.refreshState?.scheduleHide()
                tab.refreshState = setupPullRefresh(
                    tabHolder.refreshLayout,
                    tabHolder.emptyView,
                    tabHolder.loadingView,
                    // The other version's hub kinds (LambdaDispatcher 25, DispatchAction 9, ActionInvoker 11)
                    // stand nowhere: the list's scroll check, the pull offset and the tab's reload.
                    { tabHolder.recyclerView.canScrollVertically(-1) },
                    { offset -> tabHolder.recyclerView.translationY = maxOf(0, offset).toFloat() },
                    { activity.loadNotices(tab, true, true) },
                    RefreshConfig(48.0f, refreshingHoldDistance = 34.0f, nudgeStart = 38.0f, nudgeEnd = 38.0f)
                )
                tabHolder.refreshLayout.setOnHorizontalSwipe(null)
                MomentNoticesActivity.populateTab(tab)
                // Only the unloaded tab that is the pager's current page starts loading here.
                // Other tabs are not loaded at bind time.
                if (!tab.loaded && position == activity.pager.currentItem) {
                    activity.loadNotices(tab, true, false)
                }
            }
            else -> {
                val imageHolder = holder as ZoomableImageHolder
                val imageView = imageHolder.view
                // Clears any zoom or pan left from the page this view showed before.
                imageView.resetMatrix()
                val url = (target as MomentImageViewerActivity).imageUrls[position]
                val request = Glide.with(imageView).load(url)
                // The request uses AreaLimitedSampleStrategy.INSTANCE as its downsample option in
                // place of Glide's default.
                request.set(DownsampleStrategy.OPTION, AreaLimitedSampleStrategy.INSTANCE).into(imageView)
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val owner = target
        return when (kind) {
            2 -> {
                val view = LayoutInflater.from(group.context).inflate(2131558887, group, false)
                ImageHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(group.context).inflate(2131559057, group, false)
                TabViewHolder(view)
            }
            else -> {
                val context = group.context
                val view = ZoomableImageView(context, null, 6)
                // The view is built in code rather than inflated, and it fills the whole page.
                view.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                view.setContentDescription(null)
                val activity = owner as MomentImageViewerActivity
                // The tap and dismiss callbacks are bound to the activity when the view is
                // created, not at bind time.
                view.onSingleTap = ViewerCallback(activity, 0)
                view.onDismiss = ViewerCallback(activity, 1)
                view.onDismissProgress = SwitchLambda(view, 14, activity)
                ZoomableImageHolder(view)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (kind) {
            2 -> {
                val imageHolder = holder as ImageHolder
                // A failure while clearing the image is passed to createFailure, so recycling does
                // not throw.
                try {
                    Glide.with(imageHolder.itemView).clear(imageHolder.image)
                } catch (error: Throwable) {
                    AppUtils.createFailure(error)
                }
            }
            // Only kinds 2 and 8 release image requests on recycle. Kind 3 and every other value
            // take no action here.
            8 -> {
                val imageView = (holder as ZoomableImageHolder).view
                Glide.with(imageView).clear(imageView)
            }
        }
    }
}
