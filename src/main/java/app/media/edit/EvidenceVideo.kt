package app.media.edit

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The longest evidence clip kept, in milliseconds; a longer clip is cut (ReportEvidenceViewModel). */
internal const val MAX_EVIDENCE_CLIP_MS = 30000L

/** What the report's evidence steps read of a picked clip: its length and its container type. */
data class VideoMetadata(val durationMs: Long, val mimeType: String?)

/** The clip's metadata, or null when [uri] holds no readable video. Blocking: call it off the main thread. */
fun readVideoMetadata(context: Context, uri: Uri): VideoMetadata? {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(context, uri)
        val hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes"
        val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        if (!hasVideo || durationMs <= 0L) {
            null
        } else {
            VideoMetadata(durationMs, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE))
        }
    } catch (e: Exception) {
        null
    } finally {
        runCatching { retriever.release() }
    }
}

/**
 * Transcodes the clip at [uri] into an H.264/AAC mp4 at [target], cut at [MAX_EVIDENCE_CLIP_MS],
 * handing [onProgress] the percentage done every 250 ms. True when the export completed. Runs on
 * the main thread, which the transformer reports to; cancelling the caller cancels the export.
 */
suspend fun transcodeVideo(
    context: Context,
    metadata: VideoMetadata,
    uri: Uri,
    target: File,
    onProgress: (Int) -> Unit,
): Boolean = suspendCancellableCoroutine { cont ->
    val handler = Handler(Looper.getMainLooper())
    val progress = ProgressHolder()
    lateinit var poll: Runnable
    val transformer = Transformer.Builder(context)
        .setVideoMimeType(MimeTypes.VIDEO_H264)
        .setAudioMimeType(MimeTypes.AUDIO_AAC)
        .addListener(object : Transformer.Listener {
            override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                handler.removeCallbacks(poll)
                if (cont.isActive) cont.resume(true)
            }

            override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {
                handler.removeCallbacks(poll)
                if (cont.isActive) cont.resume(false)
            }
        })
        .build()
    poll = Runnable {
        if (transformer.getProgress(progress) == Transformer.PROGRESS_STATE_AVAILABLE) {
            onProgress(progress.progress)
        }
        handler.postDelayed(poll, 250L)
    }
    val clip = MediaItem.Builder()
        .setUri(uri)
        .setClippingConfiguration(
            MediaItem.ClippingConfiguration.Builder()
                .setEndPositionMs(minOf(metadata.durationMs, MAX_EVIDENCE_CLIP_MS))
                .build()
        )
        .build()
    transformer.start(clip, target.absolutePath)
    handler.postDelayed(poll, 250L)
    cont.invokeOnCancellation {
        handler.post {
            handler.removeCallbacks(poll)
            transformer.cancel()
        }
    }
}

/**
 * Copies the clip at [uri] unchanged to [target] when it already is an mp4 (the type the upload
 * names); null when it is not or nothing could be copied. Blocking: call it off the main thread.
 */
fun copyVideo(context: Context, uri: Uri, metadata: VideoMetadata, target: File): File? {
    if (metadata.mimeType != MimeTypes.VIDEO_MP4) return null
    return try {
        context.contentResolver.openInputStream(uri)?.use { input ->
            target.outputStream().use { output -> input.copyTo(output) }
        } ?: return null
        if (target.length() > 0L) target else null
    } catch (e: Exception) {
        null
    }
}
