/*
 * Runs one of three background jobs chosen by taskType. It can download a URL into memory for a
 * StreamConsumer, look up a work spec by UUID and complete an r2.j_2 future, or tear down a
 * MediaAssetManager player and image view before resuming a coroutine. The fields are untyped and
 * each branch casts them to its own types, so the arguments passed must match the taskType.
 */
package app.media.loader

import android.content.Context
import android.widget.ImageView
import androidx.media3.exoplayer.ExoPlayer
import app.media3.ImageTeardownAction
import app.media3.MediaAssetManager
import com.bumptech.glide.Glide
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * Runnable whose [run] dispatches on [taskType] to one of several small tasks.
 */
class StreamTask private constructor(
    @JvmField val taskType: Int,
    @JvmField val holder: Any?,
    @JvmField val dataValue: Any?,
    @JvmField val state: Any?,
    @JvmField val extra: Any?,
    @JvmField val onError: Any?,
) : Runnable {

    /**
     * Reorders the arguments so taskType comes last; extra is typed as a function, matching the
     * StreamConsumer that type 0 expects.
     */
    constructor(holder: Any?, dataValue: Any?, state: Any?, extra: Function<*>?, onError: Any?, taskType: Int) :
        this(taskType, holder, dataValue, state, extra, onError)

    /**
     * Always builds taskType 1.
     */
    constructor(onError: q2.o, holder: r2.j_2, dataValue: UUID, state: g2.g_2, extra: Context) :
        this(1, holder, dataValue, state, extra, onError)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (taskType) {
            // Downloads the URL into memory unless cancelled, then hands the bytes on.
            0 -> {
                // The flag is checked before every read and again before the hand-off, so
                // cancelling mid-download discards the bytes and calls neither the consumer nor
                // onError.
                val cancelled = state as Ref.BooleanRef
                try {
                    // A connection that is not HTTP makes the task return without calling either
                    // callback.
                    val connection = (dataValue as URL).openConnection() as? HttpURLConnection ?: return
                    // Only a 20-second connect timeout is set; reads use the connection's default.
                    connection.connectTimeout = 20000
                    connection.requestMethod = "GET"
                    connection.setRequestProperty("Connection", "close")
                    connection.connect()
                    connection.inputStream.use { inputStream ->
                        ByteArrayOutputStream().use { outStream ->
                            val buffer = ByteArray(4096)
                            // Each read takes at most 4096 bytes, so a 10,000-byte body might
                            // arrive as 4096, 4096 and 1808 before read returns -1.
                            while (!cancelled.element) {
                                val read = inputStream.read(buffer, 0, 4096)
                                if (read == -1) {
                                    break
                                }
                                outStream.write(buffer, 0, read)
                            }
                            if (!cancelled.element) {
                                // The consumer runs inside the try, so an exception thrown while
                                // decoding also reaches onError.
                                ByteArrayInputStream(outStream.toByteArray()).use { inMem ->
                                    (extra as StreamConsumer).invoke(inMem)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    (onError as DownloadFailureHandler).invoke(e)
                }
            }
            1 -> {
                val future = holder as r2.j_2
                try {
                    // When future.a is already an r2.a_2, the lookup is skipped and only
                    // future.j(null) runs.
                    if (future.a !is r2.a_2) {
                        val workSpecId = (dataValue as UUID).toString()
                        val updater = onError as q2.o
                        val workSpec = updater.c.j(workSpecId)
                        // The IllegalStateException thrown here is caught below and passed to
                        // future.k, so future.j is not called.
                        if (workSpec == null || W3.d_2.a(workSpec.b)) {
                            throw IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                        }
                        updater.b.f(workSpecId, state as g2.g_2)
                        val context = extra as Context
                        val intent = o2.a_2.b(context, Ya.b_2.y(workSpec), state as g2.g_2)
                        context.startService(intent)
                    }
                    future.j(null)
                } catch (e: Throwable) {
                    future.k(e)
                }
            }
            else -> {
                val imageView = state as ImageView
                val manager = holder as MediaAssetManager
                // The release, the Glide clear and the view removal share one try; a failure skips
                // the rest of them but not the action removal and resume below.
                try {
                    MediaAssetManager.releasePlayer(manager, dataValue as ExoPlayer?)
                    val glide = Glide.with(imageView)
                    glide.clear(imageView)
                    val parent = manager.container
                    parent.removeView(imageView)
                } catch (ignored: Exception) {
                }
                val teardown = extra as ImageTeardownAction
                MediaAssetManager.removeAction(manager, teardown)
                val continuation = onError as CancellableContinuation<Unit>
                // The continuation is resumed only while active, so a cancelled or already resumed
                // one is left alone.
                if (continuation.isActive) {
                    continuation.resume(Unit)
                }
            }
        }
    }
}
