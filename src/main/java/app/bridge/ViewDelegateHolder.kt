package app.bridge

import android.content.ClipData
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaCodec
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.a_2
import com.android.billingclient.api.ProxyBillingActivityV2
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import com.google.android.gms.internal.play_billing.r_2
import com.google.android.gms.internal.play_billing.s_2
import java.io.IOException
import java.io.Serializable
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.Arrays
import java.util.Objects
import java.util.TreeMap
import javax.crypto.NoSuchPaddingException
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.base.ThreadUtils
import aihttp.AiRequestCallback
import anim.HolderInfo
import billing.BillingHolder
import binding.RootBinding
import bitmapcache.WeakBitmapCache
import callbacks.ResultRunnable
import coordinator.ChildLayoutParams
import crash.CrashController
import crash.CrashTaskRunner
import crypto.EngineSource
import crypto.ProviderPolicy
import http.HttpCallback
import http.HttpResponse
import httpcore.HttpCall
import imagecache.CacheKey
import imagecache.CacheValue
import imagecache.StrongCache
import inject.ValueProvider
import lambdas.IndexedRunnable
import media.ColorSpec
import media.DebugViewSource
import media.FrameGraphFactory
import media.FrameProcessingException
import media.MetadataEntry
import media.TrackFormat
import module.ContextModule
import mux.MuxerFailure
import mux.SampleMuxer
import panels.InsetsAwareLayout
import processing.FrameProcessorFactory
import processing.ListenerExecutor
import profile.InstallDiagnostics
import recycler.BoundsCallback
import recycler.ItemHolder
import recycler.ItemLayoutParams
import recycler.ItemMoveAnimator
import result.ActivityOutcome
import result.OutcomeCallback
import schema.VersionMigration
import settings.AppSettings
import taskutil.TaskHelpers
import tasks.AsyncResult
import tasks.PendingTask
import tasks.SuccessStep
import transform.FrameGraph
import transform.FrameGraphListener
import transform.FrameProcessorListener
import transform.MuxerAdapter
import transform.SingleFrameGraph
import transform.TrackHandle
import viewcompat.ContentInfoAccess
import viewcompat.InsetsListener
import viewcompat.ViewState
import viewcompat.WindowInsetsState

/**
 * One holder implements many unrelated callback interfaces; each method casts delegate to the type
 * it needs, so only the methods matching the constructor that set delegate and kind may be called,
 * and any other call fails with a ClassCastException.
 */
class ViewDelegateHolder : SampleMuxer, FrameProcessorListener, ProviderPolicy, FrameGraphFactory, ValueProvider,
    InstallDiagnostics, BoundsCallback, InsetsListener, StrongCache, HttpCallback, SuccessStep, OutcomeCallback,
    RootBinding, ContentInfoAccess {
    val kind: Int
    var delegate: Any? = null

    /**
     * Kind 21 wraps the billing client of the given holder; the cast fails at construction if the
     * client is not an s_2.
     */
    constructor(holder: BillingHolder) {
        kind = 21
        delegate = holder.client as s_2
    }

    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Kind 7 keeps the group's overlay rather than the group itself.
     */
    constructor(group: ViewGroup) {
        kind = 7
        delegate = group.overlay
    }

    /**
     * The string argument is not kept; only the runner is stored.
     */
    constructor(controller: CrashTaskRunner, s: String) {
        kind = 20
        delegate = controller
    }

    constructor(info: ContentInfo) {
        kind = 29
        delegate = info
    }

    constructor(kind: Int) {
        this.kind = kind
        // kind 18 leaves the delegate unset, 27 clears it, every other kind holds a migration map
        when (kind) {
            18 -> {}
            27 -> delegate = null
            else -> delegate = LinkedHashMap<Any, Any>()
        }
    }

    fun animateChange(holder: ItemHolder, preInfo: HolderInfo?, postInfo: HolderInfo) {
        val recyclerView = delegate as RecyclerView
        holder.setIsRecyclable(false)
        val animator = recyclerView.f0_2 as ItemMoveAnimator
        val started: Boolean
        // A move is animated only when there is a pre-layout position and it differs from the
        // final one; otherwise the view fades in from alpha 0 as a pending addition.
        if (preInfo != null && (preInfo.left != postInfo.left || preInfo.top != postInfo.top)) {
            started = animator.animateMove(holder, preInfo.left, preInfo.top, postInfo.left, postInfo.top)
        } else {
            animator.resetAnimation(holder)
            val view = holder.itemView
            view.setAlpha(0.0f)
            animator.pendingAdditions.add(holder)
            started = true
        }
        // b0 is only called when an animation was queued, so no frame is scheduled for a no-op
        // change.
        if (started) {
            recyclerView.b0()
        }
    }

    fun animatePersistence(holder: ItemHolder, preInfo: HolderInfo, postInfo: HolderInfo?) {
        val recyclerView = delegate as RecyclerView
        // The holder is taken out of scrap and handed to h before animating, so the recycler does
        // not reuse it while it is still on screen.
        recyclerView.c.unscrapView(holder)
        recyclerView.h(holder)
        holder.setIsRecyclable(false)
        val animator = recyclerView.f0_2 as ItemMoveAnimator
        val oldLeft = preInfo.left
        val oldTop = preInfo.top
        val view = holder.itemView
        // With no post-layout info the view's current position stands in as the target.
        val infoToX = if (postInfo == null) view.left else postInfo.left
        val infoToY = if (postInfo == null) view.top else postInfo.top
        // Removed holders, and holders that did not move, go through animateRemove, which is
        // counted as started.
        val started = if (!holder.isRemoved() && (oldLeft != infoToX || oldTop != infoToY)) {
            // The view is laid out at its final position first; animateMove then runs from the old
            // coordinates to it.
            view.layout(infoToX, infoToY, view.width + infoToX, view.height + infoToY)
            animator.animateMove(holder, oldLeft, oldTop, infoToX, infoToY)
        } else {
            animator.animateRemove(holder)
            true
        }
        if (started) {
            recyclerView.b0()
        }
    }

    fun addMigration(migration: VersionMigration) {
        // Migrations are keyed by start version, then by end version in a TreeMap, so targets from
        // one start version stay sorted by end version.
        val migrations = delegate as LinkedHashMap<Int, TreeMap<Int, VersionMigration>>
        val startVersion = migration.startVersion
        var targets = migrations[startVersion]
        if (targets == null) {
            targets = TreeMap()
            migrations[startVersion] = targets
        }
        val endVersion = migration.endVersion
        // A second migration with the same start and end versions replaces the first; the warning
        // is the only trace.
        if (targets.containsKey(endVersion)) {
            Log.w("ROOM", "Overriding migration " + targets[endVersion] + " with " + migration)
        }
        targets[endVersion] = migration
    }

    override fun onDeviceEvent(code: Int) {}

    override fun get(): Any {
        val context = (delegate as ContextModule).context as Context
        val packageName = context.packageName
        // A null package name throws here rather than returning null from a provider that callers
        // treat as non-null.
        if (packageName == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        } else {
            return packageName
        }
    }

    @Throws(MuxerFailure::class)
    override fun writeSample(track: TrackHandle, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        (delegate as MuxerAdapter).writeSample(track, buffer, info)
    }

    override fun toString(): String {
        // Only kind 29 wraps a ContentInfo; other kinds use Object.toString.
        return if (kind == 29) "ContentInfoCompat{" + (delegate as ContentInfo) + "}" else super.toString()
    }

    override fun onBitmapLoaded(key: CacheKey, bitmap: Bitmap, map: Map<*, *>) {
        val size = bitmap.allocationByteCount
        (delegate as WeakBitmapCache).put(key, bitmap, map, size)
    }

    override fun seekTo(presentationTimeUs: Long) {
        val graph = delegate as SingleFrameGraph
        // A zero timestamp is flagged separately, because lastTimestampUs alone cannot tell a real
        // frame at zero apart from never having seen one.
        if (presentationTimeUs == 0L) {
            graph.sawZeroTimestamp = true
        }
        graph.lastTimestampUs = presentationTimeUs
        graph.listener.onFrameAvailable(presentationTimeUs)
    }

    override fun getView(): View {
        // Kind 23 holds a skeleton layout; every other kind is read as a LinearLayout.
        if (kind != 23) {
            return delegate as LinearLayout
        }
        return delegate as DordeMexSkeletonLayout
    }

    override fun onInstallResult(code: Int, obj: Serializable?) {
        val str = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only codes 6, 7 and 8 are logged as errors, with obj passed as the cause; codes outside
        // the table map to an empty message but are still forwarded.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", str, obj as Throwable?)
        }

        (delegate as ProfileInstallReceiver).setResultCode(code)
    }

    override fun getSource(): Int {
        return (delegate as ContentInfo).source// ContentInfo.getSource()
    }

    override fun onPrepareRequest(key: CacheKey): CacheValue? {
        return null
    }

    override fun onRequestFailed(call: HttpCall, iOException: IOException) {
        LogUtils.file("AiHttpService", "request error\uff1a" + LogUtils.getErrorInfo(iOException))
        ThreadUtils.postUITask(IndexedRunnable(delegate as AiRequestCallback, 25, iOException))
    }

    override fun getDecoratedLeftWithMargin(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ItemLayoutParams
        return a_2.L(view) - layoutParams.leftMargin
    }

    override fun getPaddingStart(): Int {
        return (delegate as a_2).paddingLeft
    }

    override fun getFlags2(): Int {
        return (delegate as ContentInfo).flags
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getCryptoProvider(algorithm: String): Any {
        // Named providers are tried in this order and skipped if not installed; if none returns an
        // instance, the platform default is asked with a null provider.
        val providerNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL")
        val providers = ArrayList<Provider>()
        for (i in 0 until 2) {
            val provider = Security.getProvider(providerNames[i])
            if (provider != null) {
                providers.add(provider)
            }
        }
        val iterator = providers.iterator()
        var firstError: Exception? = null
        while (true) {
            val hasNext = iterator.hasNext()
            val engines = delegate as EngineSource
            if (!hasNext) {
                return engines.getInstance(algorithm, null)
            }
            val provider = iterator.next()
            try {
                return engines.getInstance(algorithm, provider)
            } catch (e: Exception) {
                // Only the first failure is kept; the loop goes on to the next provider instead of
                // throwing.
                if (firstError == null) {
                    firstError = e
                }
            }
        }
    }

    @Throws(MuxerFailure::class)
    override fun readSample(format: TrackFormat): TrackHandle {
        return (delegate as MuxerAdapter).readSample(format)
    }

    override fun addMetadataEntry(entry: MetadataEntry) {
        (delegate as MuxerAdapter).addMetadataEntry(entry)
    }

    override fun onStreamEnd() {
        val graph = delegate as SingleFrameGraph
        graph.inputEnded = true
        graph.signalEndIfDone()
    }

    override fun createMediaExtractor(
        context: Context,
        colorSpec: ColorSpec,
        debugViewSource: DebugViewSource,
        listener: FrameGraphListener,
        executor: ListenerExecutor,
        list: List<*>,
        initialTimestampUs: Long,
        renderAutomatically: Boolean
    ): FrameGraph {
        return SingleFrameGraph(
            initialTimestampUs,
            listener,
            delegate as FrameProcessorFactory,
            executor,
            context,
            list,
            colorSpec,
            debugViewSource,
            renderAutomatically
        )
    }

    override fun onBillingFlowResult(result: Any?) {
        val outcome = result as ActivityOutcome
        val proxyBillingActivityV2 = delegate as ProxyBillingActivityV2
        val data = outcome.data
        var bundle: Bundle? = null
        if (data != null) {
            bundle = data.extras
        }
        val resultCode = outcome.resultCode
        // Any result code other than -1 gets an error reason of 134 and details; a bundle is
        // created when the result carried no extras.
        if (resultCode != -1) {
            if (bundle == null) {
                bundle = Bundle()
            }
            r_2.h(
                "ProxyBillingActivityV2",
                "Launch external link flow finished with resultCode: $resultCode"
            )
            bundle.putInt("INTERNAL_LOG_ERROR_REASON", 134)
            bundle.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "Launch external link flow finished with error resultCode: $resultCode"
            )
        }
        val billingResult = r_2.e(data, "ProxyBillingActivityV2")
        val resultReceiver: ResultReceiver? = proxyBillingActivityV2.T
        if (resultReceiver != null) {
            // The receiver gets the billing response code, not the activity result code; with no
            // receiver the result is only logged.
            resultReceiver.send(billingResult.a, bundle)
        } else {
            r_2.h("ProxyBillingActivityV2", "Launch external link flow result receiver is null")
        }
        if (billingResult.a != 0) {
            r_2.h("ProxyBillingActivityV2", "Launch external link flow finished with billing responseCode: ${billingResult.a}" )
        }
        // The proxy activity finishes on every path, whatever the outcome.
        proxyBillingActivityV2.finish()
    }

    override fun getDecoratedRightWithMargin(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ItemLayoutParams
        return a_2.O(view) + layoutParams.rightMargin
    }

    override fun getEndOffset(): Int {
        val layoutManager = delegate as a_2
        // End offset is n minus right padding; for example n of 1080 and padding 16 gives 1064.
        return layoutManager.n - layoutManager.paddingRight
    }

    override fun onSeekComplete() {
        val graph = delegate as SingleFrameGraph
        graph.listener.onEnded(graph.lastTimestampUs)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        when (kind) {
            12 -> {
                val coordinatorLayout = delegate as CoordinatorLayout
                // Work is skipped when the insets equal the last ones stored, which avoids a
                // relayout on every dispatch.
                if (!Objects.equals(coordinatorLayout.n, insets)) {
                    coordinatorLayout.n = insets
                    val top = insets.systemInsetTop()
                    var drawStatusBar = false
                    // The status bar background is drawn only when there is a top inset; with none
                    // and no background the layout is marked will-not-draw.
                    if (top > 0) {
                        drawStatusBar = true
                    }
                    coordinatorLayout.o = drawStatusBar
                    coordinatorLayout.setWillNotDraw(!drawStatusBar && coordinatorLayout.background == null)
                    val impl = insets.impl
                    if (!impl.isConsumed()) {
                        val childCount = coordinatorLayout.childCount
                        for (i in 0 until childCount) {
                            val childAt = coordinatorLayout.getChildAt(i)
                            val animatorMap = ViewState.animatorMap
                            if (childAt.fitsSystemWindows && (childAt.layoutParams as ChildLayoutParams).behavior != null
                                && impl.isConsumed()) {
                                break
                            }
                        }
                    }
                    coordinatorLayout.requestLayout()
                }
                return insets
            }
            else -> {
                // Every kind other than 12 passes left, right and bottom insets to the layout; the
                // top inset is not used there.
                val left = insets.systemInsetLeft()
                val layout = delegate as InsetsAwareLayout
                layout.insetLeft = left
                layout.insetRight = insets.systemInsetRight()
                layout.insetBottom = insets.systemInsetBottom()
                layout.applyInsets()
                return insets
            }
        }
    }

    override fun getContentInfo(): ContentInfo {
        return delegate as ContentInfo
    }

    override fun getClip2(): ClipData {
        return (delegate as ContentInfo).clip // ContentInfo.getClip()
    }

    @Throws(MuxerFailure::class)
    override fun close() {
        (delegate as MuxerAdapter).close()
    }

    override fun onProgressUpdate(width: Int, height: Int) {
        val graph = delegate as SingleFrameGraph
        graph.listener.onOutputSizeChanged(width, height)
    }

    override fun addCallback(exception: FrameProcessingException?) {
        val graph = delegate as SingleFrameGraph
        // A null exception is wrapped by FrameProcessingException.from so the listener always gets
        // a non-null error.
        val error = if (exception == null) FrameProcessingException.from(exception) else exception
        graph.listener.onError(error)
    }

    override fun onSettingsLoaded(settings: Any?): PendingTask {
        // Without settings, a completed task with a null result is returned and no reports are
        // sent.
        if (settings as AppSettings? == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            return TaskHelpers.completed(null)
        }
        val controller = (delegate as CrashTaskRunner).controller
        // The returned task finishes only when both the report send and the upload submitted on
        // the background executor have finished.
        return TaskHelpers.allOf(
            Arrays.asList<AsyncResult>(
                CrashController.sendReports(controller),
                controller.uploader.submit(null, controller.backgroundWorker.executor)
            )
        )
    }

    override fun findViewAtPosition(position: Int): View {
        return (delegate as a_2).F(position)
    }

    override fun onResponse(call: HttpCall, response: HttpResponse) {
        val successful = response.isSuccessful()
        var body: String? = null
        val code: Int
        val message: String
        // Success maps to code 0 with the body read as a string, which may stay null; failure maps
        // to -1 with the HTTP code in the message.
        if (successful) {
            code = 0
            message = "success"
            val responseBody = response.body
            if (responseBody != null) {
                body = responseBody.string()
            }
        } else {
            message = "http error code\uff1a" + response.code
            code = -1
        }
        // The callback is posted to the UI thread because this response arrives off it.
        ThreadUtils.postUITask(ResultRunnable(code, 3, delegate as AiRequestCallback, body, message))
    }
}
