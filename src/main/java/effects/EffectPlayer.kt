/*
 * Downloads an effect's audio into a local cache directory over HTTP and hands the file path to
 * the room controller's loadAudio, publishing a NowPlayingEvent when that succeeds. play takes a
 * turn number under the mutex, downloads outside it, and then playIfCurrent checks again under the
 * same mutex that this turn is still the newest and under 3000 ms old. The throttle counter is the
 * state that play and playIfCurrent share, and it is guarded by synchronized on the throttle
 * object. nowPlaying lives in the companion object, so every instance writes to the same flow.
 */
package effects

import android.media.MediaMetadataRetriever
import android.os.SystemClock
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import app.network.AppRequestInterceptor
import app.voice.room.SeatRoomController
import turns.TurnGate

/**
 * 特效音频播放：先下载到本地缓存，再通过 RTC 播放。
 *
 * 每次播放申请一个轮次，只有仍是最新轮次且未超时时才真正播放。
 */
internal class EffectPlayer(
    private val rtcController: SeatRoomController,
    private val cacheDir: File,
) {

    /**
     * callTimeout limits the whole call, including reading the body, so a stalled download throws
     * and downloadToCache turns that into null.
     */
    private val httpClient = OkHttpClient.Builder().apply {
        dns(Dns.SYSTEM)
        interceptors().add(AppRequestInterceptor(0))
        callTimeout(10L, TimeUnit.SECONDS)
    }.build()

    /**
     * The throttle clock is elapsedRealtime, which is monotonic, so changing the wall clock cannot
     * stretch or shrink the 3000 ms window.
     */
    private val throttle = TurnGate { SystemClock.elapsedRealtime() }
    private val lock = Mutex()

    init {
        try {
            // A mkdirs failure is ignored here; later writes into the directory then fail inside
            // downloadToCache's catch.
            cacheDir.mkdirs()
        } catch (e: Exception) {
        }
    }

    /**
     * Blocks on network and disk, and every exception ends in null. The cache name joins effectId
     * and url.hashCode(), so a new URL for the same id gets its own file.
     */
    fun downloadToCache(effectId: Int, url: String, log: ((String, String, Throwable?) -> Unit)?): File? {
        try {
            if (url.isBlank()) return null
            // 按 URL 路径判断扩展名
            val safeExt = runCatching {
                val name = url.substringAfterLast("/").substringBefore("?").substringAfterLast(".")
                // Example: ".../boom.ogg?v=1" gives "boom.ogg", then "ogg", which has 3 characters
                // and is kept; "track.flac2x" has a 6-character tail, so "mp3" is used.
                if (name.length in 2..5) name else "mp3"
            }.getOrDefault("mp3")
            val cacheFile = File(cacheDir, "effect_${effectId}_${url.hashCode()}.$safeExt")

            // A zero-length file counts as missing and is downloaded again.
            if (cacheFile.exists() && cacheFile.length() > 0) {
                log?.invoke("d", "cache_hit id=$effectId bytes=${cacheFile.length()}", null)
                return cacheFile
            }

            val startMs = SystemClock.elapsedRealtime()
            // 先写临时文件，完成后再改名为缓存文件
            val tmp = File(cacheDir, "${cacheFile.name}.${System.nanoTime()}.tmp")
            val request = Request.Builder().apply {
                url(url)
                method("GET", null)
            }.build()
            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                log?.invoke(
                    "e",
                    "download failed id=$effectId code=${response.code} ms=${SystemClock.elapsedRealtime() - startMs} url=$url",
                    null
                )
                response.close()
                return null
            }
            val body = response.body ?: run { response.close(); return null }
            body.byteStream().use { input ->
                tmp.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            response.close()

            // An empty body is never cached.
            if (tmp.length() <= 0) {
                tmp.delete()
                return null
            }
            // If the rename fails, another download may already have written cacheFile; that file
            // is returned when it is non-empty.
            if (!tmp.renameTo(cacheFile)) {
                tmp.delete()
                return if (cacheFile.exists() && cacheFile.length() > 0) cacheFile else null
            }
            // 清理同 effectId 的旧缓存文件
            cacheDir.listFiles(EffectCacheFileFilter(cacheFile, effectId))
                ?.forEach { it.delete() }
            log?.invoke(
                "d",
                "downloaded id=$effectId bytes=${cacheFile.length()} ms=${SystemClock.elapsedRealtime() - startMs}",
                null
            )
            return cacheFile
        } catch (e: Exception) {
            log?.invoke("e", "downloadToCache error id=$effectId type=${e.javaClass.simpleName}", e)
            return null
        }
    }

    /**
     * 申请新轮次、下载并播放特效。
     *
     * 播放失败时删除缓存文件，重新下载后再试一次。
     */
    suspend fun play(
        effectId: Int,
        url: String,
        onStart: () -> Unit,
        onPlayed: ((Int, String) -> Unit)?,
        log: ((String, String, Throwable?) -> Unit)?,
    ): Boolean {
        // An invalid request returns before taking a turn, so it does not supersede an earlier
        // pending play.
        if (effectId <= 0 || url.isBlank()) return false
        val turn = lock.withLock {
            runCatching { onStart() }
            synchronized(throttle) {
                Turn(++throttle.count, throttle.clock())
            }
        }
        // The download runs outside the mutex, so later play calls can take newer turns while it
        // is in progress.
        val file = downloadToCache(effectId, url, log) ?: return false
        return when (playIfCurrent(turn, effectId, file, onStart, onPlayed, log)) {
            PlayResult.PLAYED -> true
            PlayResult.SUPERSEDED -> false
            // The cached file is deleted and fetched once more; the retry keeps the same turn, so
            // it can still come back SUPERSEDED if it is now too old or overtaken.
            PlayResult.FAILED -> {
                file.delete()
                val retryFile = downloadToCache(effectId, url, log) ?: return false
                playIfCurrent(turn, effectId, retryFile, onStart, onPlayed, log) == PlayResult.PLAYED
            }
        }
    }

    suspend fun playIfCurrent(
        turn: Turn,
        effectId: Int,
        file: File,
        onStart: () -> Unit,
        onPlayed: ((Int, String) -> Unit)?,
        log: ((String, String, Throwable?) -> Unit)?,
    ): PlayResult = lock.withLock {
        // 只有仍是最新轮次且距申请不超过 3 秒时才播放
        val isCurrent = synchronized(throttle) {
            // Example: a turn started at 10000 ms and checked at 12500 ms gives 2500 ≤ 3000 and
            // plays; at 13001 ms it does not; if another play has raised the count from 7 to 8,
            // turn 7 fails whatever the time.
            turn.id == throttle.count && throttle.clock() - turn.startedAt <= 3000L
        }
        if (!isCurrent) {
            log?.invoke("d", "effect id=$effectId superseded or too late", null)
            PlayResult.SUPERSEDED
        } else {
            // onStart runs again before each attempt, so a single play can call it up to three
            // times.
            runCatching { onStart() }
            val absolutePath = file.absolutePath
            if (playAudioEffect(effectId, absolutePath, onPlayed, log)) PlayResult.PLAYED else PlayResult.FAILED
        }
    }

    /**
     * 通过 RTC 播放音效文件；返回码非负时回调 [onPlayed]。
     */
    fun playAudioEffect(
        effectId: Int,
        path: String,
        onPlayed: ((Int, String) -> Unit)?,
        log: ((String, String, Throwable?) -> Unit)?,
    ): Boolean {
        try {
            // A non-negative code counts as success; a negative code returns false, which makes
            // play retry once.
            val res = rtcController.loadAudio(effectId, path)
            if (res >= 0) onPlayed?.invoke(effectId, path)
            if (res >= 0) nowPlaying.value = NowPlayingEvent(effectId, SystemClock.elapsedRealtime(), durationMs(path))
            log?.invoke("d", "playAudioEffect id=$effectId res=$res src=${path.take(64)}", null)
            if (res >= 0) return true
        } catch (e: Exception) {
            log?.invoke("e", "playAudioEffect failed id=$effectId", e)
        }
        return false
    }

    companion object {
        /** The sound effect the room plays now, set when one starts over RTC; the sound effect sheet follows it. */
        val nowPlaying = MutableStateFlow<NowPlayingEvent?>(null)

        /** The length of the audio file at [path], 0 when it cannot be read. */
        fun durationMs(path: String): Long = runCatching {
            // The retriever is released in finally, and any exception, a missing duration key or a
            // non-numeric value all yield 0.
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } finally {
                retriever.release()
            }
        }.getOrDefault(0L)
    }
}
