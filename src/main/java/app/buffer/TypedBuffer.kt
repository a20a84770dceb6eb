package app.buffer

import actions.ViewAction
import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.View
import assets.PackStorage
import app.media.SessionException
import assets.SessionManager
import assets.SessionTask
import binder.RemoteStub
import bytes.ByteHolder
import codecs.CodecList
import collections.ArrayQueue
import com.solvifen.app.feature.deeplink.DeepLinkRouterActivity
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import com.google.android.gms.internal.play_billing.J1_2
import com.google.android.gms.internal.play_billing.e_2
import com.google.android.gms.internal.play_billing.f_2
import com.google.android.gms.internal.play_billing.r_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import control.Controller
import dialog.LinkDialog
import extractor.ExtractorSource
import gift.banner.GiftBannerController
import links.LinkCallback
import listeners.BannerListener
import lookup.ViewPool
import mediautil.ByteScratch
import mediautil.Checks
import mediautil.SparseArrayUtils
import memory.CacheKey
import memory.WeakEntry
import navigation.LinkRouter
import options.LoadOptions
import paint.PaintFactory
import playback.PlaybackCallback
import playback.PlaybackError
import pools.CharPools
import pools.PoolLimits
import recycler.AdapterWrapper
import recycler.TypeLookup
import recycler.ViewTypeRegistry
import resource.ResourceHolder
import session.PlaybackSession
import text.Texts
import tracks.TrackState
import tracks.TrackTask
import transcode.Transcoder
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference

/**
 * One holder whose meaning depends on kind: payload and count are read as a different type and
 * role by each method, so a method may only be called on an instance built for its kind; a
 * mismatched call fails with a ClassCastException.
 */
class TypedBuffer : LinkCallback, PlaybackCallback, ViewTypeRegistry, CodecList, SessionTask, Transcoder, ViewAction, BannerListener {

    @JvmField
    var kind: Int = 0

    @JvmField
    var payload: Any? = null

    @JvmField
    var count: Int = 0

    constructor(marker: Char, kind: Int) {
        this.kind = kind
    }

    constructor(count: Int, payload: Any?, kind: Int) {
        this.kind = kind
        this.count = count
        this.payload = payload
    }

    constructor(payload: Any?, count: Int, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.count = count
    }

    constructor(controller: Controller) {
        kind = 15
        payload = controller
    }

    /**
     * Kinds 6, 16, 17 and 18 get their payload here; kind 16 compresses as JPEG at quality 100.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            6 -> payload = LinkedHashMap<CacheKey, ArrayList<WeakEntry>>()
            16 -> {
                payload = Bitmap.CompressFormat.JPEG
                count = 100
            }
            17 -> payload = ByteScratch(8)
            18 -> payload = StringBuilder()
            else -> {
                // Ends in the same state as the capacity constructor with 32 slots.
                this.kind = 1
                payload = LongArray(32)
            }
        }
    }

    constructor(capacity: Int) {
        kind = 1
        payload = LongArray(capacity)
    }

    /**
     * Only count is set; it becomes 1 when either flag is true, otherwise 0, and payload stays
     * null.
     */
    constructor(tree: Boolean, result: Boolean) {
        kind = 8
        count = if (tree || result) 1 else 0
    }

    /** Reads a variable-length integer whose length is given by the leading bits of the first byte. */
    fun readVarint(input: ExtractorSource): Long {
        val scratch = payload as ByteScratch
        var index = 0
        input.readFully(scratch.data, 0, 1, false)
        val first = scratch.data[0].toInt() and 0xff
        // A zero first byte has no length marker bit, so it is reported as Long.MIN_VALUE and
        // count is not advanced.
        if (first == 0) {
            return Long.MIN_VALUE
        }
        var mask = 128
        var extraBytes = 0
        // Each leading zero bit adds one byte; for a first byte of 0x20, mask stops at 32, so two
        // extra bytes follow and the marker bit is cleared from the value.
        while ((first and mask) == 0) {
            mask = mask shr 1
            extraBytes++
        }
        var value = first and mask.inv()
        input.readFully(scratch.data, 1, extraBytes, false)
        while (index < extraBytes) {
            index++
            value = (scratch.data[index].toInt() and 0xff) + (value shl 8)
        }
        // count accumulates the total number of bytes consumed across calls, marker byte included.
        count = extraBytes + 1 + count
        return value.toLong()
    }

    fun release() {
        val pool = CharPools.shared
        val array = payload as CharArray
        synchronized(pool) {
            val total = pool.totalChars
            // The array is returned to the shared pool only while the pool stays under its
            // character limit; otherwise it is simply dropped.
            if (array.size + total < PoolLimits.MAX_CHARS) {
                pool.totalChars = total + array.size
                (pool.arrays as ArrayQueue<CharArray>).addLast(array)
            }
        }
    }

    @Synchronized
    fun put(key: CacheKey, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        val entriesByKey = payload as LinkedHashMap<CacheKey, ArrayList<WeakEntry>>
        val entries = entriesByKey.getOrPut(key) { ArrayList() }
        val identityHashCode = System.identityHashCode(bitmap)
        val entry = WeakEntry(identityHashCode, WeakReference(bitmap), extras, size)
        val total = entries.size
        var index = 0
        // Entries stay sorted by size, largest first.
        while (true) {
            if (index >= total) {
                entries.add(entry)
                break
            }
            val current = entries[index]
            // Skips past larger entries so the new one lands before the first entry that is not
            // larger than it.
            if (size < current.size) {
                index++
                continue
            }
            // The same bitmap object is matched by identity hash and reference, so re-putting it
            // replaces the entry instead of adding a duplicate.
            if (current.identityHashCode == identityHashCode && current.bitmap.get() === bitmap) {
                entries[index] = entry
            } else {
                entries.add(index, entry)
            }
            break
        }
        // Every eleventh put prunes collected bitmaps; cleanUp resets count to 0.
        if (count++ >= 10) {
            cleanUp()
        }
    }

    fun appendString(value: String) {
        val length = value.length
        if (length == 0) return
        // Arguments are (current length, added length), matching ensureCapacity's parameter order.
        ensureCapacity(count, length)
        val charArray = payload as CharArray
        val position = count
        value.toCharArray(charArray, position, 0, value.length)
        count += length
    }

    fun requestBillingOverride(callback: J1_2): String {
        val client = payload as BillingConnection
        // count selects which billing action name is sent; any value other than 2 to 6 maps to the
        // product-details query.
        val requestCode = count
        try {
            if (client.overrideService == null) {
                throw NullPointerException()
            }
            val service = client.overrideService
            val packageName = client.context.packageName
            val action = when (requestCode) {
                2 -> "LAUNCH_BILLING_FLOW"
                3 -> "ACKNOWLEDGE_PURCHASE"
                4 -> "CONSUME_ASYNC"
                5 -> "IS_FEATURE_SUPPORTED"
                6 -> "START_CONNECTION"
                else -> "QUERY_PRODUCT_DETAILS_ASYNC"
            }
            val binderCallback = OverrideCallback(callback)
            val stub: RemoteStub = service as f_2
            val parcel = stub.obtainParcel()
            parcel.writeString(packageName)
            parcel.writeString(action)
            e_2.a
            parcel.writeStrongBinder(binderCallback)
            try {
                // Flag 1 makes the transaction one-way, so no reply parcel is needed; the parcel
                // is recycled even if transact throws.
                stub.remote.transact(1, parcel, null, 1)
            } finally {
                parcel.recycle()
            }
        } catch (e: Exception) {
            client.logFailure(95, 28, BillingResults.serviceError)
            r_2.i("BillingClientTesting", "An error occurred while retrieving billing override.", e)
            // On any failure the callback still gets a result of 0 so the caller is never left
            // waiting.
            callback.a(0)
        }
        return "billingOverrideService.getBillingOverride"
    }

    override fun call(): Any? {
        val manager = payload as SessionManager
        val sessionId = count
        val session = manager.getSession(sessionId)
        val state = session.state
        val status = state.status
        // Only statuses 4, 5 and 6 count as terminal; any other state leaves the files in place.
        if (status != 5 && status != 6 && status != 4) {
            throw SessionException(
                String.format("Could not safely delete session %d because it is not in a terminal state.", sessionId),
                sessionId
            )
        }
        val storage = manager.storage
        val packName = state.packName
        val versionCode = session.versionCode
        val appVersion = state.appVersion
        if (storage.sessionDir(versionCode, appVersion, packName).exists()) {
            PackStorage.deleteTree(storage.sessionDir(versionCode, appVersion, packName))
        }
        // Status is read again after the session directory is deleted; staging files are removed
        // only for statuses 5 and 6, not 4.
        val finalStatus = state.status
        if ((finalStatus == 5 || finalStatus == 6) && storage.stagingDir(versionCode, appVersion, packName).exists()) {
            PackStorage.deleteTree(storage.stagingDir(versionCode, appVersion, packName))
        }
        return null
    }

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

    override fun getCodecInfoAt(index: Int): MediaCodecInfo =
        ((payload as Array<MediaCodecInfo>?) ?: run {
            val array = MediaCodecList(count).codecInfos
            payload = array
            array
        })[index]

    override fun wrapperFor(globalViewType: Int): AdapterWrapper =
        (payload as SparseArray<AdapterWrapper>).get(globalViewType)
            ?: throw IllegalArgumentException(Texts.prefixed(globalViewType, "Cannot find the wrapper for global view type "))

    override fun createLookup(wrapper: AdapterWrapper): TypeLookup {
        val pool = ViewPool()
        pool.registry = this
        pool.localTypes = SparseIntArray(1)
        pool.globalTypes = SparseIntArray(1)
        pool.wrapper = wrapper
        return pool
    }

    override fun perform(view: View): Boolean {
        (payload as BottomSheetBehavior<*>).J(count)
        return true
    }

    override fun onDismiss() {
        // These kinds do not own the activity, so dismissing must not finish it.
        if (kind in arrayOf(10, 11, 2, 3)) return
        (payload as DeepLinkRouterActivity).finish()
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

    override fun isFeatureSupported(feature: String, mimeType: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean =
        capabilities.isFeatureSupported(feature)

    override fun onStopped() {
        val controller = payload as GiftBannerController
        val activeToken = controller.activeToken
        val token = count
        if (token != activeToken || controller.isScrolling) return
        controller.shouldShow = false
        controller.showBanner(token)
    }

    override fun onStep(step: Int) {}

    fun appendLong(value: Long) {
        val size = count
        val values = payload as LongArray
        // Capacity doubles when full; a zero-length array stays zero after doubling and this write
        // would then fail.
        if (size == values.size) payload = values.copyOf(size * 2)
        (payload as LongArray)[count++] = value
    }

    fun appendAll(values: LongArray) {
        val newSize = count + values.size
        val current = payload as LongArray
        if (newSize > current.size) {
            // Grows to at least double the capacity, or exactly the needed size if doubling is not
            // enough.
            payload = current.copyOf(Math.max(current.size * 2, newSize))
        }
        System.arraycopy(values, 0, payload as LongArray, count, values.size)
        count = newSize
    }

    /** Drops entries whose bitmaps were collected, and keys left without entries. */
    fun cleanUp() {
        count = 0
        val iterator = (payload as LinkedHashMap<CacheKey, ArrayList<WeakEntry>>).values.iterator()
        while (iterator.hasNext()) {
            val entries = iterator.next()
            // Lists of zero or one entry are dropped whole when empty or when their only bitmap
            // was collected.
            if (entries.size <= 1) {
                val entry = entries.firstOrNull()
                val bitmap = entry?.bitmap?.get()
                if (bitmap == null) {
                    iterator.remove()
                }
                continue
            }
            val size = entries.size
            var removed = 0
            for (i in 0 until size) {
                // Removals shift later entries left, so the index is adjusted by how many were
                // removed so far.
                val index = i - removed
                if (entries[index].bitmap.get() == null) {
                    entries.removeAt(index)
                    removed++
                }
            }
            if (entries.isEmpty()) {
                iterator.remove()
            }
        }
    }

    override fun onTrackEnded() {
        val session = payload as PlaybackSession
        val trackId = count
        val statusReporter = session.statusReporter
        synchronized(statusReporter) {
            Checks.checkState(SparseArrayUtils.containsKey(statusReporter.tracks, trackId))
            val primaryId = statusReporter.primaryId
            var allEnded = false
            // A primary track must already be chosen before any track can report its end.
            Checks.checkState(primaryId != -1)
            (statusReporter.tracks.get(trackId) as TrackState).ended = true
            var i = 0
            while (true) {
                if (i >= statusReporter.tracks.size()) {
                    allEnded = true
                    break
                }
                if (!(statusReporter.tracks.valueAt(i) as TrackState).ended) {
                    break
                }
                i++
            }
            statusReporter.allEnded = allEnded
            // Advancing and the all-ended signal wait until the primary track has no pending work.
            if ((statusReporter.tracks.get(statusReporter.primaryId) as TrackState).pending.isEmpty()) {
                if (trackId == statusReporter.primaryId) {
                    statusReporter.advance()
                }
                if (allEnded) {
                    statusReporter.output.onAllEnded()
                    return
                }
            }
            // A non-primary track with exactly one pending item gets a task posted to drain it.
            if (trackId != statusReporter.primaryId && (statusReporter.tracks.get(trackId) as TrackState).pending.size == 1) {
                statusReporter.executor.post(TrackTask(statusReporter, 0), true)
            }
        }
    }

    override fun isFeatureRequired(feature: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean =
        capabilities.isFeatureRequired(feature)

    override fun getCodecCount(): Int =
        ((payload as Array<MediaCodecInfo>?) ?: run {
            val array = MediaCodecList(count).codecInfos
            payload = array
            array
        }).size

    override fun toString(): String = when (kind) {
        23 -> String(payload as CharArray, 0, count)
        else -> super.toString()
    }

    override fun transcode(resource: ResourceHolder, options: LoadOptions): ResourceHolder {
        val output = ByteArrayOutputStream()
        (resource.get() as Bitmap).compress(payload as Bitmap.CompressFormat, count, output)
        resource.release()
        return ByteHolder(output.toByteArray())
    }

    override fun secureDecodersExplicit(): Boolean = true

    fun clearBuilder() {
        (payload as StringBuilder).setLength(0)
        count++
    }

    /** Kind 18: the digits typed so far. */
    val length: Int
        get() = (payload as StringBuilder).length

    fun append(digit: Int) {
        (payload as StringBuilder).append(digit)
    }

    fun ensureCapacity(newLength: Int, oldLength: Int) {
        val bufferSize = oldLength + newLength
        val charArray = payload as CharArray
        if (charArray.size <= bufferSize) {
            // Grows to the larger of double the current length and the required size.
            payload = charArray.copyOf(if (bufferSize < newLength * 2) newLength * 2 else bufferSize)
        }
    }

    fun getLongAt(index: Int): Long {
        // Bounds are checked against count, not array capacity, so unused slots are never
        // returned.
        if (index < 0 || index >= count) throw IndexOutOfBoundsException(
            PaintFactory.messageBuilder(index, "Invalid index ", ", size is ").append(count).toString()
        )
        return (payload as LongArray)[index]
    }

    fun hasMinLength(): Boolean = (payload as StringBuilder).length >= 6

    override fun onError(error: PlaybackError?) {
        val session = payload as PlaybackSession
        session.handler!!
        // A null error is replaced through fromNullable so the listener always receives a value.
        val resolved = if (error == null) PlaybackError.fromNullable(error) else error
        session.errorListener.report(resolved)
    }
}
