/*
 * Keeps gift images and animations in an app cache folder, naming each file by the MD5 hex of its
 * URL plus an allowed extension. preload hands svga URLs to SvgaCache. It queues other URLs on a
 * single-thread executor, once per URL, with a byte cap that depends on whether the network is
 * metered. downloadToCache streams a response into a .tmp file under that cap, then renames it
 * onto the target. A file counts as cached only if it exists and is non-empty, and the folder is
 * resolved once from the first Context given.
 */
package app.gift

import okhttp3.OkHttpClient
import okhttp3.Request
import preload.PreloadTask
import app.network.SvgaCache
import app.wallet2.WalletMappers
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object GiftAssetCache {

    @Volatile
    private var cacheDir: File? = null

    private val clientLazy: Lazy<OkHttpClient> = lazy { OkHttpClient() }

    private val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private val downloadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * A URL is added before its task is queued, so a URL already in the set is not queued again.
     */
    val pendingUrls = ConcurrentHashMap.newKeySet<String>()

    private val allowedExt = setOf(
        "svga", "png", "jpg", "jpeg", "gif", "webp", "mp4"
    )

    /**
     * Ignores the query and fragment and returns the lowercased suffix only if it is in
     * allowedExt. For example, "h/a.PNG?s=1" gives "png", and "a.b/gift" gives null because
     * "b/gift" is not allowed.
     */
    fun getFileExtension(url: String): String? {
        val path = url.substringBefore("?").substringBefore("#")
        val dot = path.lastIndexOf('.')
        // Rejects a path with no dot, a dot at index 0, or a trailing dot.
        if (dot <= 0 || dot == path.length - 1) return null
        val ext = path.substring(dot + 1).lowercase()
        return if (ext in allowedExt) ext else null
    }

    fun buildCacheFile(ctx: Context, url: String): File {
        val dir = cacheDir ?: synchronized(this) {
            cacheDir ?: File(ctx.cacheDir, "gift_assets").also { cacheDir = it }
        }

        val ext = getFileExtension(url)
        val bytes = MessageDigest
            .getInstance("MD5")
            .digest(url.toByteArray(Charsets.UTF_8))
        val hash = buildString(bytes.size * 2) {
            for (b in bytes) {
                // Each byte becomes two lowercase hex digits. For example, 0xAB is -85 as an Int:
                // shr 4 gives -6, and masking with 0xF gives 10, so "a"; -85 and 0xF gives 11, so
                // "b".
                val v = b.toInt()
                append(((v shr 4) and 0xF).toString(16))
                append((v and 0xF).toString(16))
            }
        }
        // With no allowed extension the file name is just the 32-character hash.
        val name = hash + if (ext.isNullOrBlank()) "" else ".$ext"
        return File(dir, name)
    }

    fun getCachedFile(ctx: Context, url: String?): File? {
        if (url.isNullOrBlank()) return null
        val cached = buildCacheFile(ctx, url)
        return if (cached.exists() && cached.length() > 0L) cached else null
    }

    fun preload(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        val appCtx = context.applicationContext
        val ext = getFileExtension(url)

        if (ext == "svga") {
            SvgaCache.requestSvga(appCtx, url, WalletMappers(22))
            return
        }

        // Treated as metered when the service is missing or the query throws, so the smaller cap
        // applies.
        val isMeteredNetwork = try {
            val cm = appCtx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            cm?.isActiveNetworkMetered ?: true
        } catch (e: Exception) {
            true
        }

        // 25 MiB, which is 26214400 bytes; the metered cap is 8 MiB, which is 8388608 bytes.
        val defaultMaxBytes = 25L * 1024L * 1024L

        // Smaller size limit on metered networks, never above the default
        val maxBytes = (if (isMeteredNetwork) 8L * 1024L * 1024L else defaultMaxBytes)
            .coerceAtMost(defaultMaxBytes)

        if(pendingUrls.add(url))
            downloadExecutor.execute(PreloadTask(appCtx, url, maxBytes))
    }

    fun downloadToCache(maxBytes: Long, url: String?, ctx: Context) {
        if (url.isNullOrBlank()) return

        val isNetworkAvailable = try {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val network = cm?.activeNetwork
            val capabilities = network?.let { cm.getNetworkCapabilities(it) }
            // Downloads only when the active network reports internet capability; a missing
            // manager, network or capability set counts as unavailable.
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        } catch (e: Exception) {
            false
        }
        if (!isNetworkAvailable) return

        val target = buildCacheFile(ctx, url)
        // Skips the download when a non-empty copy is already cached.
        if (target.exists() && target.length() > 0L) return

        val parent = target.parentFile
        parent?.mkdirs()

        // Download into a temporary file first, then move it into place
        val tmp = File(target.absolutePath + ".tmp")
        try {
            if (tmp.exists()) tmp.delete()
        } catch (e: Exception) {}

        try {
            val req = Request.Builder().apply {
                url(url)
                method("GET", null)
            }.build()

            val resp = clientLazy.value.newCall(req).execute()
            var completed = false
            resp.use {
                if (!resp.isSuccessful) return
                val body = resp.body ?: return
                val len = body.contentLength()
                // contentLength is -1 when the length is unknown, so only a declared oversize
                // response is rejected here; the read loop enforces the cap for the rest.
                if (len > 0L && len > maxBytes) return

                var total = 0L
                body.byteStream().use { ins ->
                    FileOutputStream(tmp).use { fos ->
                        val buf = ByteArray(32 * 1024)
                        while (true) {
                            val n = ins.read(buf)
                            if (n <= 0) break
                            total += n.toLong()
                            // Leaves the stream block without setting completed, so no rename
                            // happens.
                            if (total > maxBytes) return@use

                            fos.write(buf, 0, n)
                        }
                        fos.flush()
                        completed = true
                    }
                }
            }

            if (!completed) return
            if (tmp.exists() && tmp.length() > 0L) {
                try {
                    if (target.exists()) target.delete()
                } catch (e: Exception) {}
                // The rename happens only after a full, non-empty write, so readers of the target
                // never see a partly written file.
                tmp.renameTo(target)
            }
        } catch (e: Exception) {
        } finally {
            try {
                // Removes only an empty temporary file.
                if (tmp.exists() && tmp.length() == 0L) tmp.delete()
            } catch (e: Exception) {}
        }
    }
}
