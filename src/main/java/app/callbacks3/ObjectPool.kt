package app.callbacks3

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.ViewUtils
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.cache.FileStore
import app.cache.FileStoreHandle
import app.di.BindingModule
import app.di.ComponentConfig
import app.di.ComponentInstance
import app.di.ComponentSource
import app.di.DependencyPair
import app.di.Factory
import app.di.Instances
import app.di.LazyProvider
import app.di.Provider
import app.di.ValueBox
import app.di.ValueHolder
import app.di.ValueSource
import app.dynamic.comments.CommentSyncCoroutine
import app.post.DynamicPostModel
import app.tasks.PostActionListener
import app.room.ActiveMedia
import app.room.DelayedMediaJob
import app.room.MediaEvent
import app.room.MediaHost
import app.room.MediaHostAction
import app.room.MediaJobCallback
import app.room.ScheduledMediaTask
import app.task.PendingTask
import app.task.ResultListener
import app.task.TaskHolder
import app.ui.EditTextHelper
import app.util.ContextInitializer
import app.util.LazyValue
import com.bumptech.glide.load.Option
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.dynamic.viewer.MomentImageViewerActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.google.android.material.appbar.AppBarLayout
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.ArrayDeque
import java.util.Arrays
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.core.ai.ISudListenerLoadModel
import x0.I_2

/**
 * Shared callback object: [kind] selects which of the implemented callbacks applies to [target].
 */
class ObjectPool(val target: Any?, val kind: Int) :
    ISudListenerLoadModel, ValueSource, Factory, Option.CacheKeyUpdater<Any?>, ResultListener, Provider,
    PostActionListener, W2.g_2, Callback<Any?>, OnApplyWindowInsetsListener, support.R0_2 {

    constructor(context: Context) : this(LazyValue(ContextInitializer(context, 4)), 2)

    constructor(kind: Int) : this(
        when (kind) {
            13 -> HashMap<Any?, Any?>()
            // This is exactly one Int wide; update() rewinds it before each use.
            17 -> ByteBuffer.allocate(4)
            else -> ArrayDeque<Any?>()
        },
        kind
    )

    constructor(text: EditText) : this(EditTextHelper(text), 27)

    override fun onCompleted(data: ByteArray?) {
        // A null result logs size 0.
        LogUtils.file("SudAiModelImpl", "loadModel onCompleted fileData size:" + (data?.size ?: 0))
        // The entry is dropped on both completion and failure before the result is forwarded.
        Wc.c_2.b.remove(this)
        (target as ISudListenerLoadModel).onCompleted(data)
    }

    override fun onFailure(retCode: Int, retMsg: String?) {
        LogUtils.file("SudAiModelImpl", "loadModel onFailure retCode:$retCode retMsg:$retMsg")
        Wc.c_2.b.remove(this)
        (target as ISudListenerLoadModel).onFailure(retCode, retMsg)
    }

    override fun h(view: View): Boolean {
        // currentItem 0 gives -1.
        val pos = (view as ViewPager2).currentItem - 1
        val pager = (target as H6.G_2).e as ViewPager2
        if (pager.r) pager.g(pos, true)
        return true
    }

    override fun onResult(value: Any?) {
        when (kind) {
            8 -> {
                val ids = value as List<*>
                val store = target as FileStore
                val currentVersion = store.versionSource.version()

                for (file in store.listFiles()) {
                    if (!ids.contains(file.name)) {
                        val fileVersion = FileStore.readVersion(file, true)
                        // Files named in ids are never deleted here. Unlisted files survive only
                        // if their version matches the current one, so an empty list protects
                        // nothing.
                        if (fileVersion != currentVersion) FileStore.delete(file)
                    }
                }
            }

            else -> {
                value as Void?
                with(target as TaskHolder) {
                    val pendingTask = task as PendingTask
                    pendingTask.owner.complete()
                }
            }
        }
    }

    override fun value(): Any? = (target as ValueHolder).value

    override fun create(): Any? {
        val pair = target as DependencyPair
        return ComponentInstance(pair.source as ComponentSource, pair.config as ComponentConfig)
    }

    /** Reads a binary element of the given id and size from [input]. */
    @Throws(I_2::class)
    fun binaryElement(id: Int, contentSize: Int, input: T0.i_2) {
        val extractor = target as l1.d_2
        val tracks = extractor.c
        if (id == 161 || id == 163) {
            val scratch = extractor.i
            if (extractor.I == 0) {
                val varintReader = extractor.b
                extractor.O = varintReader.c(input, false, true, 8).toInt()
                extractor.P = varintReader.c
                // This is cleared for every new block, and id 155 sets it again.
                extractor.K = -9223372036854775807L
                extractor.I = 1
                scratch.C(0)
            }
            val track = tracks.get(extractor.O) as l1.c_2?
            if (track == null) {
                // Blocks for unknown track numbers are skipped whole, which is contentSize minus
                // the P bytes already taken by the track number.
                input.s(contentSize - extractor.P)
                extractor.I = 0
                return
            }
            Objects.requireNonNull(track.Y)
            if (extractor.I == 1) {
                extractor.k(input, 3)
                // Bits 1–2 of the flags byte select the lacing mode: a flags byte of 0x06 gives (6
                // and 6) shr 1 = 3, 0x02 gives 1, and 0 means a single unlaced sample.
                val lacing = (scratch.a[2].toInt() and 6) shr 1
                if (lacing == 0) {
                    extractor.M = 1
                    var lacingSampleSizes = extractor.N
                    if (lacingSampleSizes == null) {
                        lacingSampleSizes = IntArray(1)
                    } else if (lacingSampleSizes.size < 1) {
                        // The size array is reused across blocks and only grows, to at least
                        // double its old length.
                        lacingSampleSizes = IntArray(Math.max(lacingSampleSizes.size * 2, 1))
                    }
                    extractor.N = lacingSampleSizes
                    lacingSampleSizes[0] = contentSize - extractor.P - 3
                } else {
                    extractor.k(input, 4)
                    // The stored count is one less than the real one, so 0 means one sample and
                    // 255 means 256.
                    val sampleCount = (scratch.a[3].toInt() and 0xff) + 1
                    extractor.M = sampleCount
                    var sizes = extractor.N
                    if (sizes == null) {
                        sizes = IntArray(sampleCount)
                    } else if (sizes.size < sampleCount) {
                        sizes = IntArray(Math.max(sizes.size * 2, sampleCount))
                    }
                    extractor.N = sizes
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Each size is a run of 255 bytes closed by a smaller byte
                            var headerSize = 4
                            var totalSize = 0
                            var sampleIndex = 0
                            var lastIndex = extractor.M - 1
                            while (sampleIndex < lastIndex) {
                                extractor.N[sampleIndex] = 0
                                while (true) {
                                    val next = headerSize + 1
                                    extractor.k(input, next)
                                    val byteValue = scratch.a[headerSize].toInt() and 0xff
                                    // Size bytes are summed until one is below 255. For example,
                                    // 255, 255, 10 gives 520, and a sample of exactly 255 needs a
                                    // trailing 0.
                                    extractor.N[sampleIndex] += byteValue
                                    val size = extractor.N[sampleIndex]
                                    headerSize = next
                                    if (byteValue != 255) {
                                        totalSize += size
                                        sampleIndex++
                                        break
                                    }
                                }
                                lastIndex = extractor.M - 1
                            }
                            // The last sample has no stored size and takes what is left after the
                            // track number, the lacing header and the other samples. With 1000
                            // bytes, P = 1, headerSize = 6 and 520 already used, it gets 473.
                            extractor.N[lastIndex] = contentSize - extractor.P - headerSize - totalSize
                        } else {
                            if (lacing != 3) {
                                throw I_2.a(null, "Unexpected lacing value: $lacing")
                            }
                            // Sizes are varints, each after the first stored as a signed difference
                            var headerSize = 4
                            var totalSize = 0
                            var sampleIndex = 0
                            var lastIndex = extractor.M - 1
                            while (sampleIndex < lastIndex) {
                                extractor.N[sampleIndex] = 0
                                var readPosition = headerSize + 1
                                extractor.k(input, readPosition)
                                // A zero first byte has no length marker bit, so the varint length
                                // cannot be found.
                                if (scratch.a[headerSize].toInt() == 0) {
                                    throw I_2.a(null, "No valid varint length mask found")
                                }
                                var value = 0L
                                var endPosition = readPosition
                                var lengthIndex = 0
                                while (lengthIndex < 8) {
                                    val mask = 1 shl (7 - lengthIndex)
                                    if ((scratch.a[headerSize].toInt() and mask) != 0) {
                                        endPosition = readPosition + lengthIndex
                                        extractor.k(input, endPosition)
                                        value = (scratch.a[headerSize].toInt() and 0xff and mask.inv()).toLong()
                                        while (readPosition < endPosition) {
                                            value = (value shl 8) or (scratch.a[readPosition].toInt() and 0xff).toLong()
                                            readPosition++
                                        }
                                        if (sampleIndex > 0) {
                                            // Later sizes are stored as signed differences, so the
                                            // raw value is shifted down by 2^(7n+6) − 1 for an
                                            // (n+1)-byte varint. A one-byte 0x81 holds 1 and
                                            // becomes 1 − 63 = −62, and a two-byte field subtracts
                                            // 8191.
                                            value -= (1L shl (lengthIndex * 7 + 6)) - 1L
                                        }
                                        break
                                    }
                                    lengthIndex++
                                }
                                if (value < -2147483648L || value > 2147483647L) {
                                    throw I_2.a(null, "EBML lacing sample size out of range.")
                                }
                                var sampleSize = value.toInt()
                                val lacingSizes = extractor.N
                                if (sampleIndex != 0) {
                                    // Each difference is added to the previous size, so 500
                                    // followed by −62 gives 438.
                                    sampleSize += lacingSizes[sampleIndex - 1]
                                }
                                lacingSizes[sampleIndex] = sampleSize
                                totalSize += sampleSize
                                sampleIndex++
                                headerSize = endPosition
                                lastIndex = extractor.M - 1
                            }
                            extractor.N[lastIndex] = contentSize - extractor.P - headerSize - totalSize
                        }
                    } else {
                        // Fixed-size lacing
                        val totalSize = contentSize - extractor.P - 4
                        val count = extractor.M
                        // Integer division drops any remainder, so 900 bytes over 3 samples gives
                        // 300 each, and 901 does too.
                        Arrays.fill(sizes, 0, count, totalSize / count)
                    }
                }
                val data = scratch.a
                // data[0] is sign-extended by toInt(), so the relative timecode is a signed 16-bit
                // value: bytes 0xFF 0xF6 give −10.
                val timecode = (data[0].toInt() shl 8) or (data[1].toInt() and 0xff)
                val clusterTimecode = extractor.D
                extractor.J = extractor.m(timecode.toLong()) + clusterTimecode
                // The flag is 1 for every sample when track.d is 2. For id 163 it is also 1 when
                // bit 0x80 of the flags byte is set, and otherwise it is 0.
                extractor.Q = if (track.d != 2 && (id != 163 || (scratch.a[2].toInt() and 0x80) != 128)) 0 else 1
                extractor.I = 2
                extractor.L = 0
            }
            if (id == 163) {
                while (true) {
                    val sampleIndex = extractor.L
                    if (sampleIndex >= extractor.M) {
                        break
                    }
                    val sampleSize = extractor.n(input, track, extractor.N[sampleIndex], false)
                    // Samples of one block share the block time J, and each later one is shifted
                    // by its index times track.e / 1000.
                    extractor.d(track, extractor.J + extractor.L * track.e / 1000, extractor.Q, sampleSize, 0)
                    extractor.L++
                }
                // Resetting to 0 makes the next call read a fresh block header.
                extractor.I = 0
                return
            }
            while (true) {
                val sampleIndex = extractor.L
                if (sampleIndex >= extractor.M) {
                    return
                }
                val sizes = extractor.N
                // For id 161 the size returned by n() replaces the stored one.
                sizes[sampleIndex] = extractor.n(input, track, sizes[sampleIndex], true)
                extractor.L++
            }
        }
        when (id) {
            165 -> {
                if (extractor.I == 2) {
                    val track = tracks.get(extractor.O) as l1.c_2
                    // The payload is kept only for V_VP9 tracks when R is 4; in every other case
                    // contentSize bytes are skipped.
                    if (extractor.R == 4 && "V_VP9" == track.b) {
                        val supplementalData = extractor.p
                        supplementalData.C(contentSize)
                        input.c(supplementalData.a, 0, contentSize, false)
                        return
                    }
                    input.s(contentSize)
                }
            }

            16877 -> {
                extractor.c(id)
                val track = extractor.w
                val codecId = track.g
                // The bytes are kept only when track.g is one of these two values, and are skipped
                // otherwise.
                if (codecId != 1685485123 && codecId != 1685480259) {
                    input.s(contentSize)
                    return
                }
                track.O = ByteArray(contentSize)
                input.c(track.O, 0, contentSize, false)
            }

            16981 -> {
                extractor.c(id)
                extractor.w.i = ByteArray(contentSize)
                input.c(extractor.w.i, 0, contentSize, false)
            }

            18402 -> {
                val byteArray = ByteArray(contentSize)
                input.c(byteArray, 0, contentSize, false)
                extractor.c(id)
                extractor.w.j = T0.D_2(1, byteArray, 0, 0)
            }

            21419 -> {
                val seekEntryId = extractor.k
                Arrays.fill(seekEntryId.a, 0.toByte())
                // The id is right-aligned in a zeroed 4-byte array, so a 2-byte id lands in bytes
                // 2–3. The zero fill keeps bytes from an earlier, longer id out.
                input.c(seekEntryId.a, 4 - contentSize, contentSize, false)
                seekEntryId.F(0)
                extractor.y = seekEntryId.v().toInt()
            }

            25506 -> {
                extractor.c(id)
                extractor.w.k = ByteArray(contentSize)
                input.c(extractor.w.k, 0, contentSize, false)
            }

            30322 -> {
                extractor.c(id)
                extractor.w.w = ByteArray(contentSize)
                input.c(extractor.w.w, 0, contentSize, false)
            }

            else -> throw I_2.a(null, "Unexpected id: $id")
        }
    }

    override fun update(keyBytes: ByteArray, value: Any?, messageDigest: MessageDigest) {
        val version = value as Int? ?: return // A null value adds nothing to the key
        messageDigest.update(keyBytes)
        // The 4-byte buffer from kind 17 is shared by every key update, so writes are serialized.
        synchronized(target as ByteBuffer) {
            // Explicitly treat buffer as a Buffer to access position()
            (target as Buffer).position(0)
            // The int is written big-endian by default, so version 7 adds bytes 00 00 00 07 after
            // keyBytes.
            messageDigest.update((target as ByteBuffer).putInt(version).array())
        }
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (kind) {
            // Retrofit calls onResponse for any HTTP reply, including error statuses, so those
            // arrive as values. Only transport or conversion failures reach onFailure.
            21 -> (target as CompletableFuture<Any?>).complete(response)
            else -> (target as Continuation<Any?>).resume(response)
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        when (kind) {
            21 -> (target as CompletableFuture<Any?>).completeExceptionally(t)
            else -> (target as Continuation<Any?>).resumeWithException(t)
        }
    }

    /** Handles the start of a master element of the given id. */
    @Throws(I_2::class)
    fun startMasterElement(contentPosition: Long, contentSize: Long, id: Int) {
        val extractor = target as l1.d_2
        A0.k_2.m(extractor.d0)
        when (id) {
            160 -> {
                extractor.S = false
                extractor.T = 0L
            }

            174 -> {
                // Each id 174 starts a new track with these defaults, replacing the previous one
                // in w.
                extractor.w = l1.c_2().apply {
                    m = -1
                    n = -1
                    o = -1
                    p = -1
                    q = -1
                    r = 0
                    s = -1
                    t = 0.0f
                    u = 0.0f
                    v = 0.0f
                    w = null
                    x = -1
                    y = false
                    z = -1
                    A = -1
                    B = -1
                    C = 1000
                    D = 200
                    E = -1.0f
                    F = -1.0f
                    G = -1.0f
                    H = -1.0f
                    I = -1.0f
                    J = -1.0f
                    K = -1.0f
                    L = -1.0f
                    M = -1.0f
                    N = -1.0f
                    P = 1
                    Q = -1
                    R = 8000
                    S = 0L
                    T = 0L
                    W = true
                    X = "eng"
                }
            }

            187 -> {
                extractor.G = false
            }

            19899 -> {
                extractor.y = -1
                extractor.z = -1L
            }

            20533 -> {
                extractor.c(id)
                extractor.w.h = true
            }

            21968 -> {
                extractor.c(id)
                extractor.w.y = true
            }

            408125543 -> {
                val segmentPosition = extractor.s
                // A second segment is accepted only if it starts at the same position as the
                // first; s stays -1 until one is seen.
                if (segmentPosition != -1L && segmentPosition != contentPosition) {
                    throw I_2.a(null, "Multiple Segment elements not supported")
                }
                extractor.s = contentPosition
                extractor.r = contentSize
            }

            475249515 -> {
                extractor.E = Q2.s_2(1, 0.toByte())
                extractor.F = Q2.s_2(1, 0.toByte())
            }

            524531317 -> {
                // x makes this output happen once. When d is set and B is known, it is postponed
                // via A_3 instead.
                if (!extractor.x) {
                    if (!extractor.d || extractor.B == -1L) {
                        extractor.d0.x(T0.p_2(extractor.v))
                        extractor.x = true
                    } else {
                        extractor.A_3 = true
                    }
                }
            }
        }
    }

    /** Handles an integer element of the given id. */
    @Throws(I_2::class)
    fun integerElement(id: Int, value: Long) {
        val extractor = target as l1.d_2

        when (id) {
            20529 -> {
                if (value != 0L) throw I_2.a(null, "ContentEncodingOrder $value not supported")
            }

            20530 -> {
                if (value != 1L) throw I_2.a(null, "ContentEncodingScope $value not supported")
            }

            131 -> {
                extractor.c(id)
                extractor.w.d = value.toInt()
            }

            136 -> {
                extractor.c(id)
                // Only 1 counts as true; any other value, including 2, is false.
                extractor.w.W = value == 1L
            }

            155 -> {
                extractor.K = extractor.m(value)
            }

            159 -> {
                extractor.c(id)
                extractor.w.P = value.toInt()
            }

            176 -> {
                extractor.c(id)
                extractor.w.m = value.toInt()
            }

            179 -> {
                extractor.a(id)
                extractor.E.n(extractor.m(value))
            }

            186 -> {
                extractor.c(id)
                extractor.w.n = value.toInt()
            }

            215 -> {
                extractor.c(id)
                extractor.w.c = value.toInt()
            }

            231 -> {
                extractor.D = extractor.m(value)
            }

            238 -> {
                extractor.R = value.toInt()
            }

            241 -> {
                // Only the first value after id 187 resets G is kept.
                if (!extractor.G) {
                    extractor.a(id)
                    extractor.F.n(value)
                    extractor.G = true
                }
            }

            251 -> {
                extractor.S = true
            }

            16871 -> {
                extractor.c(id)
                extractor.w.g = value.toInt()
            }

            16980 -> {
                if (value != 3L) throw I_2.a(null, "ContentCompAlgo $value not supported")
            }

            17029 -> {
                // Only read versions 1 and 2 pass.
                if (value !in 1L..2L) throw I_2.a(null, "DocTypeReadVersion $value not supported")
            }

            17143 -> {
                if (value != 1L) throw I_2.a(null, "EBMLReadVersion $value not supported")
            }

            18401 -> {
                if (value != 5L) throw I_2.a(null, "ContentEncAlgo $value not supported")
            }

            18408 -> {
                if (value != 1L) throw I_2.a(null, "AESSettingsCipherMode $value not supported")
            }

            21420 -> {
                // The stored position is relative to the segment start, so s must already be set:
                // 100 with s = 4000 gives 4100.
                extractor.z = value + extractor.s
            }

            21432 -> {
                val stereoMode = value.toInt()
                extractor.c(id)
                // Values not listed leave x unchanged.
                when (stereoMode) {
                    0 -> extractor.w.x = 0
                    1 -> extractor.w.x = 2
                    3 -> extractor.w.x = 1
                    15 -> extractor.w.x = 3
                }
            }

            21680 -> {
                extractor.c(id)
                extractor.w.p = value.toInt()
            }

            21682 -> {
                extractor.c(id)
                extractor.w.r = value.toInt()
            }

            21690 -> {
                extractor.c(id)
                extractor.w.q = value.toInt()
            }

            21930 -> {
                extractor.c(id)
                extractor.w.V = value == 1L
            }

            21938 -> {
                extractor.c(id)
                val track = extractor.w
                track.y = true
                track.o = value.toInt()
            }

            21998 -> {
                extractor.c(id)
                extractor.w.f = value.toInt()
            }

            22186 -> {
                extractor.c(id)
                extractor.w.S = value
            }

            22203 -> {
                extractor.c(id)
                extractor.w.T = value
            }

            25188 -> {
                extractor.c(id)
                extractor.w.Q = value.toInt()
            }

            2352003 -> {
                extractor.c(id)
                extractor.w.e = value.toInt()
            }

            2807729 -> {
                extractor.t = value
            }

            21945 -> {
                extractor.c(id)
                // 1 and 2 are swapped, and other values leave B unchanged.
                when (value.toInt()) {
                    1 -> extractor.w.B = 2
                    2 -> extractor.w.B = 1
                }
            }

            21946 -> {
                extractor.c(id)
                val colorSpace = x0.g_2.i(value.toInt())
                // A result of -1 from the lookup leaves the previous value in place.
                if (colorSpace != -1) extractor.w.A = colorSpace
            }

            21947 -> {
                extractor.c(id)
                extractor.w.y = true
                val colorTransfer = x0.g_2.h(value.toInt())
                if (colorTransfer != -1) extractor.w.z = colorTransfer
            }

            21948 -> {
                extractor.c(id)
                extractor.w.C = value.toInt()
            }

            21949 -> {
                extractor.c(id)
                extractor.w.D = value.toInt()
            }

            30321 -> {
                extractor.c(id)
                when (value.toInt()) {
                    0 -> extractor.w.s = 0
                    1 -> extractor.w.s = 1
                    2 -> extractor.w.s = 2
                    3 -> extractor.w.s = 3
                }
            }

            30114 -> {
                extractor.T = value
            }
        }
    }

    fun dispatch(event: MediaEvent) = with(target as MediaHost) {
        actions.onEvent.invoke(event)
    }

    fun isActive(mediaId: Int, type: Int): Boolean {
        with(target as MediaHost) {
            // A blocked host reports inactive without taking the lock.
            if (!actions.isBlocked.invoke()) {
                val matches = synchronized(ActiveMedia.LOCK) {
                    ActiveMedia.mediaId == mediaId && ActiveMedia.type == type
                }
                if (matches) return true
            }
            return false
        }
    }

    fun schedule(mediaId: Int) {
        // Non-positive ids and a disabled host schedule nothing and leave any running job alone.
        if (mediaId <= 0) return

        val host = target as MediaHost
        if (!host.actions.isEnabled.invoke()) return

        val ref = host.scheduler.value as DelayedMediaJob
        val onFinished = MediaHostAction(host, 4)

        if (ref.job != null) {
            val current = ref.mediaId
            // The same id already running is not restarted; any other id cancels the old job
            // first.
            if (current != null && current == mediaId) return
        }

        ref.cancel()
        ref.mediaId = mediaId

        val callback = MediaJobCallback(onFinished, 0)
        val task = ScheduledMediaTask(mediaId, callback, null)
        ref.job = ref.scope.launch(block = task)
    }

    fun cancelScheduled() {
        val ref = (target as MediaHost).scheduler.value as DelayedMediaJob
        ref.cancel()
    }

    override fun get(): Any? = when (kind) {
        9 -> {
            val instance = (target as LazyProvider).get()
            val store = instance as FileStore
            FileStoreHandle(store)
        }
        10 -> {
            val module = target as BindingModule
            val box = module.holder as ValueBox
            Instances.of(box.value)
        }
        else -> (target as Provider).get()
    }

    override fun showPostMenu(post: DynamicPostModel, anchor: View) {
    }

    override fun openAuthorProfile(post: DynamicPostModel) {
        // Anonymous posts and non-positive user ids open nothing.
        if (!post.isAnonymous) {
            val userId = post.authorUserId
            if (userId > 0) {
                val activity = target as DynamicCommentsActivity
                val intent = UserHomeActivity.newIntent(activity, userId)
                activity.startActivity(intent)
            }
        }
    }

    override fun recordPostShown(post: DynamicPostModel) {
        val activity = target as DynamicCommentsActivity
        // Both the activity's postId and the author's id must be positive.
        if (activity.postId > 0 && post.authorUserId > 0) {
            activity.lifecycleScope.launch(block = CommentSyncCoroutine(activity, post))
        }
    }

    override fun openComments(post: DynamicPostModel, scrollToInput: Boolean) {
    }

    override fun recordView(post: DynamicPostModel) {
    }

    override fun showPostPopup(post: DynamicPostModel, anchor: View) {
    }

    override fun openImageViewer(post: DynamicPostModel, index: Int) {
        val images = post.imageUrls
        // index is passed through unchecked.
        if (images.isNotEmpty()) {
            val activity = target as DynamicCommentsActivity
            val intent = MomentImageViewerActivity.newIntent(activity, images, index)
            activity.startActivity(intent)
        }
    }

    override fun onShare(post: DynamicPostModel) {
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (kind) {

            // Keeps the status guard view and the action mode bar in line with the system insets
            25 -> {
                val top = insets.systemWindowInsetTop
                val delegate = target as m.w_2
                var newTop = insets.systemWindowInsetTop
                var showStatusGuard: Boolean
                val actionModeView = delegate.v
                if (actionModeView != null && actionModeView.layoutParams is ViewGroup.MarginLayoutParams) {
                    val modeParams = delegate.v.layoutParams as ViewGroup.MarginLayoutParams
                    var paramsChanged: Boolean
                    if (delegate.v.isShown) {
                        // Both rects are allocated once and reused for later inset passes.
                        if (delegate.s0 == null) {
                            delegate.s0 = Rect()
                            delegate.t0 = Rect()
                        }
                        val insetsRect = delegate.s0
                        val localInsets = delegate.t0
                        insetsRect.set(
                            insets.systemWindowInsetLeft,
                            insets.systemWindowInsetTop,
                            insets.systemWindowInsetRight,
                            insets.systemWindowInsetBottom
                        )
                        // insetsRect is read back after this call as the new margins.
                        ViewUtils.computeFitSystemWindows(delegate.Q, insetsRect, localInsets)
                        val newTopMargin = insetsRect.top
                        val newLeftMargin = insetsRect.left
                        val newRightMargin = insetsRect.right
                        val rootInsets = ViewCompat.getRootWindowInsets(delegate.Q)
                        val rootLeft = rootInsets?.systemWindowInsetLeft ?: 0
                        val rootRight = rootInsets?.systemWindowInsetRight ?: 0
                        if (modeParams.topMargin == newTopMargin && modeParams.leftMargin == newLeftMargin
                            && modeParams.rightMargin == newRightMargin
                        ) {
                            paramsChanged = false
                        } else {
                            modeParams.topMargin = newTopMargin
                            modeParams.leftMargin = newLeftMargin
                            modeParams.rightMargin = newRightMargin
                            paramsChanged = true
                        }
                        val context = delegate.k
                        // The guard is created only once, and only when there is a top margin. In
                        // the layout params, -1 is MATCH_PARENT and 51 is top|left gravity, and
                        // visibility 8 (View.GONE) holds until the check below.
                        if (newTopMargin > 0 && delegate.S == null) {
                            val statusGuard = View(context)
                            delegate.S = statusGuard
                            statusGuard.visibility = 8
                            val guardParams = FrameLayout.LayoutParams(-1, modeParams.topMargin, 51)
                            guardParams.leftMargin = rootLeft
                            guardParams.rightMargin = rootRight
                            delegate.Q.addView(delegate.S, -1, guardParams)
                        } else {
                            val statusGuard = delegate.S
                            if (statusGuard != null) {
                                val guardParams = statusGuard.layoutParams as ViewGroup.MarginLayoutParams
                                val height = guardParams.height
                                val topMargin = modeParams.topMargin
                                if (height != topMargin || guardParams.leftMargin != rootLeft
                                    || guardParams.rightMargin != rootRight
                                ) {
                                    guardParams.height = topMargin
                                    guardParams.leftMargin = rootLeft
                                    guardParams.rightMargin = rootRight
                                    delegate.S.layoutParams = guardParams
                                }
                            }
                        }
                        val statusGuard = delegate.S
                        showStatusGuard = statusGuard != null
                        if (showStatusGuard && statusGuard.visibility != 0) {
                            val guardView = delegate.S
                            guardView.setBackgroundColor(
                                if ((guardView.windowSystemUiVisibility and 0x2000) != 0)
                                    context.getColor(2131099654)
                                else
                                    context.getColor(2131099653)
                            )
                        }
                        if (!delegate.X && showStatusGuard) {
                            // When the guard is shown and X is false, the top inset is passed on
                            // as 0.
                            newTop = 0
                        }
                    } else if (modeParams.topMargin != 0) {
                        // A hidden action mode view gets its top margin cleared and the guard
                        // hidden.
                        modeParams.topMargin = 0
                        showStatusGuard = false
                        paramsChanged = true
                    } else {
                        paramsChanged = false
                        showStatusGuard = false
                    }
                    if (paramsChanged) {
                        delegate.v.layoutParams = modeParams
                    }
                } else {
                    showStatusGuard = false
                }
                val statusGuard = delegate.S
                if (statusGuard != null) {
                    statusGuard.visibility = if (!showStatusGuard) 8 else 0
                }
                var updatedInsets = insets
                // New insets are built only when the top changed; otherwise the same object passes
                // through.
                if (top != newTop) {
                    updatedInsets = WindowInsetsCompat.Builder(insets)
                        .setSystemWindowInsets(
                            Insets.of(
                                insets.systemWindowInsetLeft,
                                newTop,
                                insets.systemWindowInsetRight,
                                insets.systemWindowInsetBottom
                            )
                        )
                        .build()
                }
                ViewCompat.onApplyWindowInsets(view, updatedInsets)
            }

            else -> {
                val layout = target as AppBarLayout
                var newInsets: WindowInsetsCompat? = insets
                if (!layout.fitsSystemWindows) {
                    // Without fitsSystemWindows the layout stores null, ignoring the insets.
                    newInsets = null
                }
                // Layout is requested only on change, and the original insets are returned either
                // way, unconsumed.
                if (!Objects.equals(layout.g, newInsets)) {
                    layout.g = newInsets
                    layout.setWillNotDraw(!(layout.v != null && layout.topInset > 0))
                    layout.requestLayout()
                }
                insets
            }
        }
    }
}
