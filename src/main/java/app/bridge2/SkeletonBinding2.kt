/*
 * Holds one delegate object and answers several callback and layout calls for it, casting the
 * delegate to whatever type each method needs. An instance therefore serves only the calls that
 * match the object it was built with; any other call fails the cast. The layout helpers all read
 * scale, center and width from a LayoutContext's metrics, and getRange builds on getSizeRange, so
 * those helpers need a LayoutContext delegate.
 */
package app.bridge2

import com.solvifen.app.R
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import app.network.ApiClient
import app.network.ProfileApi
import assets.AssetSource
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import app.util3.AppUtils
import handlers.FinishHandler
import java.io.IOException
import java.io.InputStream
import java.time.Instant
import java.util.Locale
import kotlin.math.roundToInt
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.Util
import overlaylayout.LayoutContext
import overlaylayout.LayoutMetrics
import overlaylayout.LayoutRect
import paging.PageCallback
import app.adapter2.RecyclerAdapterBase
import app.profile.relations.ProfileRelationUserModel
import app.profile.relations.RelationType
import skeleton.SkeletonViewProvider
import sourceload.SourceLoadException
import sourceload.SourceLoader
import store.IndexedStore
import tokens.HostSizes
import app.ui.theme.TypographyTokens
import updates.RangeCallback
import viewtasks.ViewRunnable
import app.media.VoiceMediaHelper
import androidx.work.impl.utils.futures.SettableFuture

/**
 * SkeletonBinding's roles of another version: the Trix card table's layout metrics over
 * `overlaylayout.LayoutContext` (bounds, ranges, scale and the tiered room dimension, for the Trix module that is
 * kept out for good), an `IndexedStore` holder, a source loader's error report, a recycler adapter's range
 * notifications, a focus request, a finish handler, an asset source, a skeleton view provider and page callbacks.
 * Their types stand in no file and nothing of the program builds or calls them. Kept out of the build, under its
 * own name so the two never meet.
 */
class SkeletonBinding2 : AssetSource,
    SkeletonViewProvider, RangeCallback, PageCallback {

    @JvmField
    var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    /**
     * Type 18 wraps a new VoiceMediaHelper; every other value wraps IndexedStore(18).
     */
    constructor(type: Int) {
        when (type) {
            18 -> this.delegate = VoiceMediaHelper()
            else -> this.delegate = IndexedStore(18)
        }
    }

    companion object {

        @JvmStatic
        fun getDimension(isTieredRoom: Boolean): Double {
            val spacing = if (isTieredRoom) TypographyTokens.large else TypographyTokens.compact
            val outerHorizontal = if (isTieredRoom) 12f else 9f
            // The width is the second component of the call's result, read as a Number; tiered
            // rooms pass 36, others 20.
            val hostWidth = (Hd.B_2.a0("trix", if (isTieredRoom) 36f else 20f).second as Number).toDouble()
            val hostExtraHeight = (if (isTieredRoom) HostSizes.large else HostSizes.compact).extraHeight
            // Sums the tier's two spacing values around the host width, the outer margin (12
            // tiered, 9 otherwise) and the host's extra height.
            return spacing[0] + hostWidth + outerHorizontal + hostExtraHeight + spacing[1]
        }
    }

    fun reportError(error: Throwable) {
        (this.delegate as SourceLoader).callback.onLoadError(SourceLoadException.create(error, 2000))
    }

    fun notifyInserted(index: Int, count: Int) {
        (this.delegate as RecyclerAdapterBase).notifyItemRangeInserted(index, count)
    }

    fun notifyRemoved(index: Int, count: Int) {
        (this.delegate as RecyclerAdapterBase).notifyItemRangeRemoved(index, count)
    }

    fun createBounds(
        startLeft: Double,
        startTop: Double
    ): LayoutRect {
        val left = getScale() * 22.0f + startLeft
        // The width is measured from 0 and includes left, so a larger startLeft widens the box
        // instead of shifting it; at scale 2 with startLeft 10, left is 54 and width 106.
        val width = getScale() * 26.0f + left
        val height = getScale() * 28.0f + startTop
        val metrics = (this.delegate as LayoutContext).metrics
        val centerX = metrics.centerX
        val top = metrics.centerY - height / 2
        // Centers the box on the metrics' center: with center (200, 300), width 106 and height 56
        // (scale 2, startTop 0), the rect starts at 147 and 272.
        return LayoutRect(centerX - width / 2, top, width, height)
    }

    fun requestViewFocus() {
        val view = this.delegate as View?
        if (view != null) {
            var target: View?
            if (!view.isInEditMode && !view.onCheckIsTextEditor()) {
                target = view.rootView.findFocus()
            } else {
                view.requestFocus()
                target = view
            }
            if (target == null) {
                target = view.rootView.findViewById<View>(android.R.id.content)
            }
            // The runnable is posted only while the target's window has focus; otherwise the
            // request is dropped.
            if (target != null && target.hasWindowFocus()) {
                target.post(ViewRunnable(target, 9))
            }
        }
    }

    override fun onFinish() {
        (this.delegate as FinishHandler).finish()
    }

    override fun openAsset(str: String): InputStream? {
        // Drops the first character, so "/a.png" opens "a.png" and an empty name throws; a missing
        // asset returns null.
        val substring: String = str.substring(1)
        try {
            return (this.delegate as AssetManager).open(substring)
        } catch (e: IOException) {
            return null
        }
    }

    override fun getView(): View {
        return this.delegate as DordeMexSkeletonLayout
    }

    fun calculateMaxWidth(
        startLeft: Double,
        startWidth: Double
    ): Double {
        // The width left after fixed margins of 32 and 62 scaled units and startLeft: width 1000,
        // scale 2 and startLeft 50 give 762, so a startWidth of 400 (800 scaled) is capped at 762.
        val sizeRange = ((this.delegate as LayoutContext).metrics.width - getScale() * 32.0f -
            getScale() * 62.0f -
            startLeft)
        val scaledWidth = (getScale() * startWidth)
        return Math.min(scaledWidth, sizeRange)
    }

    override fun isReady(): Boolean {
        return true
    }

    fun getRange(): Pair<Double, Double> {
        // Four scaled 56-unit anchors plus 12 scaled units, centered on centerX; at scale 1 with
        // center 500 this is 236 wide, giving (382, 618).
        val constrainedCenterX = (getSizeRange().first * 4).toDouble()
        val start = getScale() * 12.0f + constrainedCenterX
        val layoutContext = this.delegate as LayoutContext
        val centerX = layoutContext.metrics.centerX
        val halfWidth = start / 2
        val left = centerX - halfWidth
        val right = layoutContext.metrics.centerX + halfWidth
        return Pair(left, right)
    }

    override fun onPause() {
    }

    override fun onPageSelected(i: Int) {
    }

    override fun onReset() {
    }

    fun getSizeRange(): Pair<Int, Int> {
        val avatarAnchorWidth = (getScale() * 56.0f).roundToInt()
        // The second value scales the rounded first value by LayoutMetrics.sizeRatio and rounds
        // again; scale 1.5 gives a first value of 84.
        val avatarMoveEndX = (avatarAnchorWidth * LayoutMetrics.sizeRatio).roundToInt()
        return Pair(avatarAnchorWidth, avatarMoveEndX)
    }

    fun getScale(): Double {
        return (this.delegate as LayoutContext).metrics.scale
    }

}
