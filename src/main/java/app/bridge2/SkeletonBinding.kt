package app.bridge2

import com.solvifen.app.R
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Typeface
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.network.ProfileApi
import assets.AssetSource
import app.voice.room.CallbackDispatcher
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import app.util3.AppUtils
import com.facebook.appevents.internal.InstallReferrerUtil as ReferrerStore
import app.belvera.BelveRa
import crypto.EnginePolicy
import com.google.crypto.tink.subtle.EngineWrapper as Reporter
import androidx.media3.decoder.CryptoConfig
import detection.DetectionFuture
import detectiontasks.DetectionTask
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher
import com.facebook.FacebookSdk as AppIdProvider
import com.google.android.material.resources.CancelableFontCallback.ApplyFont as TypefaceCallback
import gameloading.GameLoadingHost
import gameloading.GetInfoStage
import gameloading.LoadCoreStage
import handlers.FinishHandler
import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security
import java.time.Instant
import java.util.Collections
import java.util.Locale
import java.util.UUID
import kotlin.math.roundToInt
import loading.LoadingStage
import logging.LogHelper
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.Util
import nativegame.NativePackageLoader
import androidx.sqlite.db.SupportSQLiteOpenHelper
import overlaylayout.LayoutContext
import overlaylayout.LayoutMetrics
import overlaylayout.LayoutRect
import paging.PageCallback
import recycler.AdapterUpdate
import app.adapter2.FixedLayoutParams
import app.adapter2.RecyclerAdapterBase
import com.android.installreferrer.api.InstallReferrerClient
import relations.AgeRelation
import relations.RelationUser
import skeleton.SkeletonViewProvider
import sourceload.SourceLoadException
import sourceload.SourceLoader
import androidx.room.driver.SupportSQLiteConnection
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteDriver
import store.IndexedStore
import sudcore.CoreInstallListener
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.core.GameInfo
import tech.renlefen.mgp.core.ISudListenerGetMGInfo
import tech.renlefen.mgp.core.network.detection.INetworkDetectionFuture
import tech.renlefen.mgp.logger.SudLogger
import tokens.HostSizes
import app.ui.theme.TypographyTokens
import unitygame.UnityPackageLoader
import updates.RangeCallback
import viewtasks.ViewRunnable
import app.media.VoiceMediaHelper
import androidx.work.impl.utils.futures.SettableFuture

/**
 * Each method casts delegate to the one type it works with, so the delegate set by the chosen
 * constructor decides which methods can be called; any other method throws ClassCastException on
 * the cast.
 */
class SkeletonBinding : CoreInstallListener, INetworkDetectionFuture, EnginePolicy, AssetSource,
    SkeletonViewProvider, TypefaceCallback, ISudListenerGetMGInfo, DrmSession,
    InstallReferrerStateListener, RangeCallback, PageCallback, SQLiteDriver {

    @JvmField
    var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    constructor(context: Context) {
        this.delegate = ApiClient.getInstance(context).create(ProfileApi::class.java)
    }

    constructor(openHelper: SupportSQLiteOpenHelper) {
        this.delegate = openHelper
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

    suspend fun fetchVisitors(
        type: AgeRelation,
        limit: Int
    ): List<RelationUser> {
        // A limit of zero or less returns early without a network call.
        if (limit <= 0) {
            return emptyList()
        }
        val api = this.delegate as ProfileApi
        // Chooses the endpoint by enum ordinal, so reordering AgeRelation changes which list is
        // fetched.
        val rows = when (type.ordinal) {
            0 -> api.getFollowing(limit)
            1 -> api.getFollowers(limit)
            2 -> api.getFriends(limit)
            3 -> api.getVisitors(limit)
            else -> throw NoWhenBranchMatchedException()
        }
        return rows.map { row ->
            val profileImage = row.head_image ?: ""
            val vipMedalImage = AppUtils.iconUrl(row.vip_icon)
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
            RelationUser(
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
                displayIdText,
                specialId,
                timestamp,
                row.is_new_visit
            )
        }
    }

    /**
     * Marks attached and cached holders whose position lies in [startPosition, startPosition +
     * itemCount), so startPosition 3 with itemCount 2 touches positions 3 and 4 only.
     */
    fun notifyItemRangeChanged(startPosition: Int, payload: Any?, itemCount: Int) {
        val childCount: Int = (this.delegate as RecyclerView).f.getUnfilteredChildCount()
        val positionEnd = itemCount + startPosition
        var i = 0
        while (i < childCount) {
            val child: View = (this.delegate as RecyclerView).f.getUnfilteredChildAt(i)
            val childViewHolder: RecyclerView.ViewHolder? = RecyclerView.Q(child)
            if (childViewHolder != null && !childViewHolder.shouldIgnore()) {
                if (childViewHolder.position >= startPosition && childViewHolder.position < positionEnd) {
                    childViewHolder.addFlags(2)
                    // A non-null payload is queued only while bit 1024 is clear; a null payload
                    // sets that bit, and later payloads for the same holder are then dropped.
                    if (payload != null) {
                        if ((childViewHolder.flags and 1024) == 0) {
                            // The payload list and its unmodifiable view are created together and
                            // wrap the same list, so adds below are visible through the view.
                            if (childViewHolder.payloads == null) {
                                childViewHolder.payloads = ArrayList()
                                childViewHolder.unmodifiablePayloads = Collections.unmodifiableList(childViewHolder.payloads)
                            }
                            childViewHolder.payloads.add(payload)
                        }
                    } else {
                        childViewHolder.addFlags(1024)
                    }
                    (child.layoutParams as FixedLayoutParams).insetsDirty = true
                }
            }
            i++
        }
        val recycler = this.delegate as RecyclerView
        val recyclerHelper = recycler.c
        val scrapList = recyclerHelper.cachedViews
        // Walks the cached views from the end because recycleCachedViewAt removes by index; going
        // forward would skip the entry shifted into the freed slot.
        var index = scrapList.size - 1
        while (index >= 0) {
            val holder = scrapList[index] as RecyclerView.ViewHolder?
            if (holder != null && holder.position >= startPosition && holder.position < positionEnd) {
                holder.addFlags(2)
                recyclerHelper.recycleCachedViewAt(index)
            }
            index--
        }
        (this.delegate as RecyclerView).B0 = true
    }

    /**
     * Every attached or cached holder at or after positionStart is shifted by itemCount. With
     * positionStart 5 and itemCount 2, a holder at 5 moves to 7 and one at 4 stays put.
     */
    fun offsetItemPositions(positionStart: Int, itemCount: Int) {
        val childCount: Int = (this.delegate as RecyclerView).f.getUnfilteredChildCount()
        var i = 0
        while (i < childCount) {
            val child: View = (this.delegate as RecyclerView).f.getUnfilteredChildAt(i)
            val holder = RecyclerView.Q(child)
            if (holder != null && !holder.shouldIgnore() && holder.position >= positionStart) {
                if (RecyclerView.R0) {
                    holder.toString()
                }
                holder.offsetPosition(itemCount, false)
                (this.delegate as RecyclerView).x0.structureChanged = true
            }
            i++
        }
        val recycler = this.delegate as RecyclerView
        val scrapList = recycler.c.cachedViews
        val scrapCount = scrapList.size
        var index = 0
        while (index < scrapCount) {
            val holder = scrapList[index] as RecyclerView.ViewHolder?
            if (holder != null && holder.position >= positionStart) {
                if (RecyclerView.R0) {
                    holder.toString()
                }
                holder.offsetPosition(itemCount, false)
            }
            index++
        }
        (this.delegate as RecyclerView).requestLayout()
        (this.delegate as RecyclerView).A0 = true
    }

    /**
     * The moved holder jumps by the full distance and every holder between the two positions,
     * inclusive, shifts one step back. From 2 to 5: 2 becomes 5 and 3..5 become 2..4. From 5 to 2:
     * 5 becomes 2 and 2..4 become 3..5.
     */
    fun moveItemPositions(fromPosition: Int, toPosition: Int) {
        val recycler = this.delegate as RecyclerView
        val childCount: Int = recycler.f.getUnfilteredChildCount()
        val start: Int
        val end: Int
        val inBetweenOffset: Int
        if (fromPosition < toPosition) {
            start = fromPosition
            end = toPosition
            inBetweenOffset = -1
        } else {
            start = toPosition
            end = fromPosition
            inBetweenOffset = 1
        }
        var i = 0
        while (i < childCount) {
            val child: View = (this.delegate as RecyclerView).f.getUnfilteredChildAt(i)
            val holder = RecyclerView.Q(child)
            if (holder != null && holder.position >= start && holder.position <= end) {
                if (RecyclerView.R0) {
                    holder.toString()
                }
                if (holder.position == fromPosition) {
                    holder.offsetPosition(toPosition - fromPosition, false)
                } else {
                    holder.offsetPosition(inBetweenOffset, false)
                }
                (this.delegate as RecyclerView).x0.structureChanged = true
            }
            i++
        }
        // Cached views get the same position shift as attached children, so a holder reused from
        // the cache matches the moved layout.
        val recyclerHelper = (this.delegate as RecyclerView).c
        val minPosition: Int
        val maxPosition: Int
        val changeOffset: Int
        if (fromPosition < toPosition) {
            minPosition = fromPosition
            maxPosition = toPosition
            changeOffset = -1
        } else {
            minPosition = toPosition
            maxPosition = fromPosition
            changeOffset = 1
        }
        val scrapList = recyclerHelper.cachedViews
        val scrapCount = scrapList.size
        var j = 0
        while (j < scrapCount) {
            val holder = scrapList[j] as RecyclerView.ViewHolder?
            if (holder != null && holder.position >= minPosition && holder.position <= maxPosition) {
                if (holder.position == fromPosition) {
                    holder.offsetPosition(toPosition - fromPosition, false)
                } else {
                    holder.offsetPosition(changeOffset, false)
                }
                if (RecyclerView.R0) {
                    holder.toString()
                }
            }
            j++
        }
        (this.delegate as RecyclerView).requestLayout()
        (this.delegate as RecyclerView).A0 = true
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
     * A cancelled stage ignores the result. When the core is installed, its path is saved before
     * stage 2 completes. Otherwise a core load starts, and its task is kept on the stage.
     */
    override fun onCoreInstallChecked(isInstalled: Boolean, abi: String, etCorePath: String) {
        LogUtils.file(
            "SudGameLoadingStageLoadCore",
            "isCoreInstalled isInstalled=" + isInstalled + "  abi:" + abi
        )
        SudLogger.d(
            LoadCoreStage.TAG,
            "isCoreInstalled isInstalled=" + isInstalled + "  abi:" + abi
        )
        val stage = this.delegate as LoadCoreStage
        if (!stage.cancelled) {
            val dispatcher = stage.dispatcher
            if (isInstalled) {
                stage.gameInfo.etCorePath =
                    etCorePath
                dispatcher.complete(2)
                return
            }
            val listener = (dispatcher.host as GameLoadingHost).listener
            val engine = stage.gameInfo.engine
            val loadingStage = LoadingStage.LoadMGPackageCore
            val loadListener = stage.loadListener
            stage.loadTask = stage.coreLoader.load(
                engine,
                loadingStage,
                abi,
                loadListener
            )
        }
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

    override fun acquire(dispatcher: EventDispatcher?) {
    }

    override fun requiresSecureDecoder(mimeType: String): Boolean {
        return false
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

    /**
     * Fails stage 2 with code -1 unless the stage was already cancelled.
     */
    override fun onError(s: String) {
        LogHelper.logFile("isCoreInstalled error:", s, "SudGameLoadingStageLoadCore")
        val stage = this.delegate as LoadCoreStage
        if (!stage.cancelled) {
            stage.dispatcher.fail(2, -1, s)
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

    /**
     * Runs once: a second call sees canceled and returns. Clearing callback and result stops any
     * late delivery, and each task's call is cancelled only if it is not already cancelled.
     */
    override fun cancel() {
        val future = this.delegate as DetectionFuture
        if (!future.canceled) {
            future.canceled = true
            future.callback = null
            future.result = null
            for (task in future.tasks as ArrayList<DetectionTask>) {
                val call = task.call
                if (call != null && !call.canceled.get()) {
                    task.call!!.cancel()
                }
            }
        }
    }

    /**
     * Response 0 reads the referrer and then marks it updated. Response 2 only marks it updated.
     * Other codes store nothing. Every Throwable goes to BelveRa rather than out of the
     * callback.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (BelveRa.isTracked(this)) {
            return
        }

        val referrerClient = this.delegate as InstallReferrerClient
        try {
            if (responseCode != 0) {
                if (responseCode == 2) {
                    AppIdProvider.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                        .putBoolean("is_referrer_updated", true)
                        .apply()
                }
            } else {
                val referrerDetails: ReferrerDetails
                try {
                    referrerDetails = referrerClient.getInstallReferrer()
                } catch (e: RemoteException) {
                    // A RemoteException returns here, before endConnection below runs.
                    return
                }

                val referrerUrl = referrerDetails.installReferrer
                // The referrer is stored only when it contains "fb" or "facebook"; contains(...,
                // false) is case-sensitive.
                if (referrerUrl != null &&
                    (referrerUrl.contains("fb", false) ||
                            referrerUrl.contains("facebook", false)) &&
                    !BelveRa.isTracked(ReferrerStore::class.java)
                ) {
                    try {
                        AppIdProvider.getApplicationContext().getSharedPreferences(
                            "com.facebook.sdk.appEventPreferences",
                            0
                        ).edit()
                            .putString("install_referrer", referrerUrl)
                            .apply()
                    } catch (throwable: Throwable) {
                        BelveRa.report(throwable, ReferrerStore::class.java)
                    }
                }

                AppIdProvider.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                    .putBoolean("is_referrer_updated", true)
                    .apply()
            }

            try {
                referrerClient.endConnection()
            } catch (e: Exception) {
            }
        } catch (throwable: Throwable) {
            BelveRa.report(throwable, this)
        }
    }

    override fun release(dispatcher: EventDispatcher?) {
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

    /**
     * A null databaseName means in-memory, and only ":memory:" is accepted. Otherwise the full
     * path or the final segment must match, so "/data/db/app.db" matches "app.db".
     */
    override fun open(fileName: String): SQLiteConnection {
        val delegate = this.delegate as SupportSQLiteOpenHelper
        val databaseName = delegate.databaseName
        if (databaseName == null) {
            require(":memory:" == fileName) {
                "This driver is configured to open an in-memory database but a file-based " +
                    "named '$fileName' was requested."
            }
        } else {
            require(
                databaseName == fileName ||
                    databaseName.substringAfterLast('/') == fileName.substringAfterLast('/')
            ) {
                "This driver is configured to open a database named '${delegate.databaseName}' " +
                    "but '$fileName' was requested."
            }
        }

        return SupportSQLiteConnection(delegate.getWritableDatabase())
    }

    /**
     * Refreshes only when updateTypeface reports a change.
     */
    override fun apply(typeface: Typeface) {
        val typefaceApplier = this.delegate as textstyle.TypefaceApplier
        if (typefaceApplier.updateTypeface(typeface)) {
            typefaceApplier.refresh(false)
        }
    }

    override fun isCanceled(): Boolean {
        val future = this.delegate as DetectionFuture
        return future.canceled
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

    override fun onFailure(retCode: Int, retMsg: String) {
        LogUtils.file("SudGameLoadingStageGetMGInfo", "getMGInfo failure retCode=$retCode retMsg=$retMsg")
        SudLogger.e(GetInfoStage.TAG, "getMGInfo failure retCode=$retCode retMsg=$retMsg")
        val stage = this.delegate as GetInfoStage
        if (!stage.cancelled) {
            stage.dispatcher.fail(1, retCode, retMsg)
        }
    }

    /**
     * gameInfo is stored before the cancellation check, so a cancelled stage still records the
     * result. Only engine 1, or engine 5 with unityFrameworkType 4, is loaded. Since && binds
     * tighter than ||, engine 1 never needs a framework check.
     */
    override fun onSuccess(mgpInfo: GameInfo) {
        SudLogger.d(GetInfoStage.TAG, "getMGInfo success " + mgpInfo.toString())
        val stage = this.delegate as GetInfoStage
        stage.gameInfo = mgpInfo
        if (!stage.cancelled) {
            val engine = mgpInfo.engine
            val unityFrameworkType = mgpInfo.unityFrameworkType
            if (1 == engine || 5 == engine && 4 == unityFrameworkType) {
                val mgId = mgpInfo.mgId
                val version = mgpInfo.version
                val callback = CallbackDispatcher(this, 21)
                val loaders = stage.packageLoaders
                if (1 == engine) {
                    (loaders.nativeLoader as NativePackageLoader).loadPackage(engine, mgId, version, callback)
                    return
                }
                if (5 == engine) {
                    (loaders.unityLoader as UnityPackageLoader).loadPackage(engine, mgId, version, callback)
                    return
                }
                return
            }
            // Any other engine or framework combination fails stage 1 with code -10100 and a
            // message naming both values.
            val message = String.format(
                "This sdk not support engine=%d unityFrameworkType=%d of game runtime.",
                engine,
                stage.gameInfo.unityFrameworkType
            )
            stage.dispatcher.fail(1, -10100, message)
        }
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
     * Commands 1, 2, 4 and 8 are single bits dispatched one at a time. Any other value, including
     * combined bits, is ignored.
     */
    fun dispatchUpdate(op: AdapterUpdate) {
        val cmd = op.cmd
        val recyclerView = this.delegate as RecyclerView
        when (cmd) {
            1 -> recyclerView.n.onItemsAdded(op.positionStart, op.itemCount)
            2 -> recyclerView.n.onItemsRemoved(op.positionStart, op.itemCount)
            4 -> recyclerView.n.onItemsUpdated(recyclerView, op.positionStart, op.itemCount)
            8 -> recyclerView.n.onItemsMoved(op.positionStart, op.itemCount)
        }
    }

    /**
     * Skips removed holders and prefers one whose view is not hidden. When the only match is
     * hidden, the recheck below finds it still hidden and returns null.
     */
    fun findViewHolderForPosition(position: Int): RecyclerView.ViewHolder? {
        val recycler = this.delegate as RecyclerView
        val childCount: Int = recycler.f.getUnfilteredChildCount()
        var hiddenViewHolder: RecyclerView.ViewHolder? = null
        var i = 0
        while (i < childCount) {
            val child: View = (this.delegate as RecyclerView).f.getUnfilteredChildAt(i)
            val viewHolder = RecyclerView.Q(child)
            if (viewHolder != null && !viewHolder.isRemoved() && viewHolder.position == position) {
                if (!((this.delegate as RecyclerView).f.hiddenViews as ArrayList<*>).contains(viewHolder.itemView)) {
                    return viewHolder
                }
                hiddenViewHolder = viewHolder
            }
            i++
        }
        return if (hiddenViewHolder != null) {
            if (((this.delegate as RecyclerView).f.hiddenViews as ArrayList<*>).contains(hiddenViewHolder.itemView)) {
                null
            } else {
                hiddenViewHolder
            }
        } else {
            null
        }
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
     * Tries the installed providers in the listed order and skips absent ones. The first success
     * is returned, and the first exception becomes the cause. If none is installed, the cause is
     * null.
     */
    @Throws(GeneralSecurityException::class)
    override fun getSecurityProvider(preferredBouncyCastleVersionName: String): Any? {
        val securityProviderNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val securityProviders = ArrayList<Provider>()

        for (providerName in securityProviderNames) {
            val provider = Security.getProvider(providerName) ?: continue
            securityProviders.add(provider)
        }

        var availableProviderException: Exception? = null
        for (provider in securityProviders) {
            try {
                return (this.delegate as Reporter<*>).getInstance(
                    preferredBouncyCastleVersionName,
                    provider
                )
            } catch (e: Exception) {
                if (availableProviderException == null) {
                    availableProviderException = e
                }
            }
        }

        throw GeneralSecurityException("No good Provider found.", availableProviderException)
    }

    override fun getCryptoConfig(): CryptoConfig? {
        return null
    }

    override fun getError(): DrmSession.DrmSessionException {
        return this.delegate as DrmSession.DrmSessionException
    }

    override fun getSchemeUuid(): UUID {
        return C.UUID_NIL
    }

    override fun queryKeyStatus(): Map<String, String>? {
        return null
    }

    override fun getOfflineLicenseKeySetId(): ByteArray? {
        return null
    }

    override fun getState(): Int {
        return 1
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
