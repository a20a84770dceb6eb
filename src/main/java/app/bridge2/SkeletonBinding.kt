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
 * Each method casts delegate to the one type it works with, so the delegate set by the chosen
 * constructor decides which methods can be called; any other method throws ClassCastException on
 * the cast.
 */
class SkeletonBinding : AssetSource,
    SkeletonViewProvider, RangeCallback, PageCallback {

    @JvmField
    var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    constructor(context: Context) {
        this.delegate = ApiClient.getInstance(context).create(ProfileApi::class.java)
    }

    constructor(resources: Resources) {
        this.delegate = resources
    }

    /**
     * Only type 18 builds a VoiceMediaHelper. Every other value builds an IndexedStore(18).
     */
    constructor(type: Int) {
        when (type) {
            18 -> this.delegate = VoiceMediaHelper()
            else -> this.delegate = IndexedStore(18)
        }
    }

    /**
     * Leaves delegate null, so only methods that never read delegate, or that accept a null View,
     * work.
     */
    constructor()

    companion object {

        @JvmStatic
        fun createCollectionItem(
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            selected: Boolean,
            columnSpan: Int
        ): SkeletonBinding {
            // Argument order differs from obtain: columnSpan is passed fourth, the heading flag is
            // always false, and selected is last.
            val delegate =
                AccessibilityNodeInfo.CollectionItemInfo.obtain(
                    rowIndex,
                    rowSpan,
                    columnIndex,
                    columnSpan,
                    false,
                    selected
                )
            return SkeletonBinding(delegate)
        }

        @JvmStatic
        fun getDimension(isTieredRoom: Boolean): Double {
            // Result is both spacing ends plus host width, outer margin and host extra height. A
            // tiered room uses 12 and 36 as inputs, and any other room uses 9 and 20.
            val spacing = if (isTieredRoom) TypographyTokens.large else TypographyTokens.compact
            val outerHorizontal = if (isTieredRoom) 12f else 9f
            val hostWidth = (Hd.B_2.a0("trix", if (isTieredRoom) 36f else 20f).second as Number).toDouble()
            val hostExtraHeight = (if (isTieredRoom) HostSizes.large else HostSizes.compact).extraHeight
            return spacing[0] + hostWidth + outerHorizontal + hostExtraHeight + spacing[1]
        }
    }

    fun hideKeyboard() {
        // A null delegate makes this a no-op.
        val view = this.delegate as View?
        if (view != null) {
            (view.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Empty values are skipped. The first non-empty value becomes the label, and each later one is
     * joined to the running label through the two-argument format string. All-empty input returns
     * "".
     */
    fun joinNonEmpty(vararg values: String): String {
        var label = ""
        for (value in values) {
            if (value.isEmpty()) {
                continue
            }
            label = if (TextUtils.isEmpty(label)) {
                value
            } else {
                (this.delegate as Resources).getString(
                    2131886982,
                    label,
                    value
                )
            }
        }
        return label
    }

    suspend fun loadRelations(
        type: RelationType,
        userId: Int
    ): List<ProfileRelationUserModel> {
        // A user id of zero or less returns early without a network call.
        if (userId <= 0) {
            return emptyList()
        }
        val api = this.delegate as ProfileApi
        // Each relation type has its own endpoint.
        val rows = when (type) {
            RelationType.FOLLOWING -> api.getFollowing(userId)
            RelationType.FANS -> api.getFans(userId)
            RelationType.FRIENDS -> api.getFriends(userId)
            RelationType.VISITORS -> api.getVisitors(userId)
        }
        return rows.map { row ->
            val profileImage = row.head_image ?: ""
            val vipMedalImage = AppUtils.normalizeHttpsUrl(row.vip_icon)
            val dailyTopRank = row.daily_top_rank ?: 0
            // Falls back to the numeric user id when no display id is set.
            var displayIdText = row.display_id?.trim() ?: ""
            if (displayIdText.length == 0) {
                displayIdText = row.user_id.toString()
            }
            // A blank special id becomes null, not "".
            val specialId = row.special_id_code?.trim()?.takeIf { it.length > 0 }
            val visitAt = row.last_visited_at?.trim() ?: ""
            // A missing or unparsable visit time gives 0 instead of throwing; Instant.parse
            // accepts only ISO-8601 instants.
            val timestamp = if (visitAt.length != 0) {
                runCatching { Instant.parse(visitAt).toEpochMilli() }.getOrDefault(0L)
            } else {
                0L
            }
            ProfileRelationUserModel(
                row.user_id,
                row.nick_name,
                profileImage,
                row.user_level,
                row.receiver_level,
                row.is_admin,
                row.sex,
                row.birthday,
                vipMedalImage,
                row.noble_level,
                row.vip_name_color,
                row.name_style,
                row.id_style,
                dailyTopRank,
                0,
                false,
                false,
                false,
                displayIdText,
                specialId,
                timestamp,
                row.is_new_visit
            )
        }
    }

    /**
     * Wraps the error with code 2000 before passing it to the loader callback.
     */
    fun reportError(error: Throwable) {
        (this.delegate as SourceLoader).callback.onLoadError(SourceLoadException.create(error, 2000))
    }

    fun notifyInserted(index: Int, count: Int) {
        (this.delegate as RecyclerAdapterBase).notifyItemRangeInserted(index, count)
    }

    fun notifyRemoved(index: Int, count: Int) {
        (this.delegate as RecyclerAdapterBase).notifyItemRangeRemoved(index, count)
    }

    /**
     * Returns a rect centred on the metrics centre, with width startLeft + 48 * scale and height
     * startTop + 28 * scale. With scale 2, startLeft 10 and startTop 0, width is 106 and height
     * 56, placed at centerX - 53 and centerY - 28.
     */
    fun createBounds(
        startLeft: Double,
        startTop: Double
    ): LayoutRect {
        val left = getScale() * 22.0f + startLeft
        val width = getScale() * 26.0f + left
        val height = getScale() * 28.0f + startTop
        val metrics = (this.delegate as LayoutContext).metrics
        val centerX = metrics.centerX
        val top = metrics.centerY - height / 2
        return LayoutRect(centerX - width / 2, top, width, height)
    }

    /**
     * Sets the failure only if the future holds no value yet. The compare-and-set from null lets
     * the first completion win and makes later calls no-ops.
     */
    fun failWith(e: Exception) {
        val future = this.delegate as SettableFuture<*>
        future.setException(e)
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
            // Posts only while the target's window has focus.
            if (target != null && target.hasWindowFocus()) {
                target.post(ViewRunnable(target, 9))
            }
        }
    }

    override fun onFinish() {
        (this.delegate as FinishHandler).finish()
    }

    /**
     * Drops the first character, so "/fonts/a.ttf" opens "fonts/a.ttf". The string must be
     * non-empty, because substring(1) throws on "". A missing asset returns null.
     */
    override fun openAsset(str: String): InputStream? {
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

    /**
     * Caps the scaled width at the space left after 94 * scale and startLeft. With width 1080,
     * scale 3 and startLeft 0, space is 798, so a startWidth of 300 (900 scaled) returns 798.
     */
    fun calculateMaxWidth(
        startLeft: Double,
        startWidth: Double
    ): Double {
        val sizeRange = ((this.delegate as LayoutContext).metrics.width - getScale() * 32.0f -
            getScale() * 62.0f -
            startLeft)
        val scaledWidth = (getScale() * startWidth)
        return Math.min(scaledWidth, sizeRange)
    }

    override fun isReady(): Boolean {
        return true
    }

    /**
     * Span is four avatar widths plus 12 * scale, centred on centerX. At scale 2 that is 448 + 24
     * = 472, giving [centerX - 236, centerX + 236].
     */
    fun getRange(): Pair<Double, Double> {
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

    /**
     * "und" and empty language tags give no language name. On SDK 24 and up, the DISPLAY locale
     * category is used for naming and casing.
     */
    fun getTrackLabel(format: Format): String {
        val str = format.language
        var displayLanguage: String
        if (!TextUtils.isEmpty(str) && "und" != str) {
            val locale = Locale.forLanguageTag(str)
            val displayLocale = if (Util.SDK_INT >= 24) {
                Locale.getDefault(Locale.Category.DISPLAY)
            } else {
                Locale.getDefault()
            }
            displayLanguage = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(displayLanguage)) {
                try {
                    // Uppercases the first code point rather than the first char, so a surrogate
                    // pair stays whole.
                    val firstCharacterEnd = displayLanguage.offsetByCodePoints(0, 1)
                    displayLanguage = displayLanguage.substring(0, firstCharacterEnd).uppercase(displayLocale) +
                        displayLanguage.substring(firstCharacterEnd)
                } catch (e: IndexOutOfBoundsException) {
                }
            } else {
                displayLanguage = ""
            }
        } else {
            displayLanguage = ""
        }

        // format.label is used only when both the language name and the flags label are empty.
        var supplementalLabel = joinNonEmpty(displayLanguage, getFlagsLabel(format))
        if (TextUtils.isEmpty(supplementalLabel)) {
            val str2 = format.label
            supplementalLabel = if (!TextUtils.isEmpty(str2)) str2 else ""
        }
        return supplementalLabel
    }

    /**
     * Bits 2, 4 and 8 each add one string, in that order. Mask 1088 tests two bits, and either one
     * adds the last string.
     */
    fun getFlagsLabel(trackFormat: Format): String {
        val isAuto = (trackFormat.roleFlags and 2) != 0
        var label = if (isAuto) (this.delegate as Resources).getString(2131886986) else ""

        val roleFlags = trackFormat.roleFlags
        if ((roleFlags and 4) != 0) {
            label = joinNonEmpty(label, (this.delegate as Resources).getString(2131886989))
        }
        if ((roleFlags and 8) != 0) {
            label = joinNonEmpty(label, (this.delegate as Resources).getString(2131886988))
        }
        if ((roleFlags and 1088) != 0) {
            return joinNonEmpty(label, (this.delegate as Resources).getString(2131886987))
        }
        return label
    }

    /**
     * At scale 2 the first value is 112, and the second is 112 * sizeRatio rounded to the nearest
     * int.
     */
    fun getSizeRange(): Pair<Int, Int> {
        val avatarAnchorWidth = (getScale() * 56.0f).roundToInt()
        val avatarMoveEndX = (avatarAnchorWidth * LayoutMetrics.sizeRatio).roundToInt()
        return Pair(avatarAnchorWidth, avatarMoveEndX)
    }

    /**
     * A type of -1 from the MIME type is inferred instead. Video codecs are checked before audio
     * codecs. With no matching codec, any width or height gives 2, any channel count or sample
     * rate gives 1, and otherwise it stays -1.
     */
    fun getTrackName(trackFormat: Format): String {
        var trackType = MimeTypes.getTrackType(trackFormat.sampleMimeType)
        val channelCount = trackFormat.channelCount
        val height = trackFormat.height
        val width = trackFormat.width
        // Infer the track type from the codecs when the MIME type gives none.
        if (trackType == -1) {
            val codecs = trackFormat.codecs
            var videoMimeType: String? = null
            if (codecs != null) {
                for (codec in Util.splitCodecs(codecs)) {
                    val mimeType = MimeTypes.getMediaMimeType(codec)
                    if (mimeType != null && MimeTypes.isVideo(mimeType)) {
                        videoMimeType = mimeType
                        break
                    }
                }
            }
            if (videoMimeType == null) {
                var audioMimeType: String? = null
                if (codecs != null) {
                    for (codec in Util.splitCodecs(codecs)) {
                        val mimeType = MimeTypes.getMediaMimeType(codec)
                        if (mimeType != null && MimeTypes.isAudio(mimeType)) {
                            audioMimeType = mimeType
                            break
                        }
                    }
                }
                trackType = if (audioMimeType == null) {
                    if (width != -1 || height != -1) {
                        2
                    } else if (channelCount == -1 && trackFormat.sampleRate == -1) {
                        -1
                    } else {
                        1
                    }
                } else {
                    1
                }
            } else {
                trackType = 2
            }
        }
        val resources = this.delegate as Resources
        // Bitrate is shown in millions, so 2500000 is formatted as 2.5.
        val bitrate = trackFormat.bitrate
        val trackName = if (trackType == 2) {
            joinNonEmpty(
                getFlagsLabel(trackFormat),
                if (width != -1 && height != -1) resources.getString(2131886985, width, height) else "",
                if (bitrate != -1) resources.getString(2131886983, bitrate / 1E06F) else ""
            )
        } else if (trackType == 1) {
            joinNonEmpty(
                getTrackLabel(trackFormat),
                if (channelCount != -1 && channelCount >= 1) {
                    // Channel counts 6 and 7 share one string. Counts 3 to 5 and above 8 fall to
                    // the else string.
                    when (channelCount) {
                        1 -> resources.getString(2131886984)
                        2 -> resources.getString(2131886993)
                        6, 7 -> resources.getString(2131886995)
                        8 -> resources.getString(2131886996)
                        else -> resources.getString(2131886994)
                    }
                } else {
                    ""
                },
                if (bitrate != -1) resources.getString(2131886983, bitrate / 1E06F) else ""
            )
        } else {
            getTrackLabel(trackFormat)
        }
        // When every part is empty, falls back to a string with the raw language, then to a fixed
        // string.
        if (trackName.length != 0) {
            return trackName
        }
        val language = trackFormat.language
        if (language != null && !language.trim { it <= ' ' }.isEmpty()) {
            return resources.getString(2131886998, language)
        }
        return resources.getString(2131886997)
    }

    fun getScale(): Double {
        return (this.delegate as LayoutContext).metrics.scale
    }
}
