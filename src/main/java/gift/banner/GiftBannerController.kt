/*
 * Plays queued public-screen banners one at a time as SVGA animations inside rootView. A caller
 * adds a QueueItem to queue and calls playNext. playNext takes the first item, sets busy, issues a
 * fresh token and starts a timeout in dismissJob. It then either ends at once on a blank or
 * non-SVGA url, or hands the file to SvgaCache from memory or by download. Animation end, timeout
 * and load failure all call hideIfCurrent with that token. hideIfCurrent ignores stale tokens,
 * releases the player, and either posts the next playNext or hides rootView and fires onDismissed.
 * busy and queue are shared with GiftBannerQueue.
 */
package gift.banner

import com.solvifen.app.R
import android.graphics.Bitmap
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import app.badge3.SvgaCache
import app.badge3.SvgaDecodeCallback
import app.core.refresh.SvgaAnimator
import app.core.refresh.SvgaAnimatorPool
import app.util3.AppUtils
import app.util5.PathParser
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 公屏禮物/福包動畫的 SVGA 控制器。
 * SVGAImageView 在主線程上工作。
 */
class GiftBannerController(
    val lifecycleScope: LifecycleCoroutineScope,
    val rootView: View,
) {
    /** banner 收尾且佇列已空時呼叫。null = 沒訂。 */
    var onDismissed: (() -> Unit)? = null

    companion object {
        /**
         * 從 [cache] 取 [raw] 對應的 `(w, h)`，回傳 `(w*2, h*2)` px pair，兩邊至少為 1。
         */
        fun parseSize(
            raw: String,
            cache: HashMap<String, FloatArray>
        ): Pair<Int, Int>? {
            val values = cache[raw] ?: return null
            if (values.size < 2 || values[0] <= 0f || values[1] <= 0f) return null
            // Example: cached values [120.4, 0.3] give w = 240, and h = 0.6 truncated to 0 then
            // raised to 1, so the result is (240, 1). A missing key, fewer than two values or any
            // value ≤ 0 returns null.
            val w = (values[0] * 2f).toInt().coerceAtLeast(1)
            val h = (values[1] * 2f).toInt().coerceAtLeast(1)
            return w to h
        }

    }

    val svgaView = rootView.findViewById<SVGAImageView>(R.id.overlayBannerRoot).apply {
        setTag(R.id.svgaManagedTag, true)
    }
    val svgaAnimator = SvgaAnimator(svgaView)
    // 每次 banner 至多顯示這麼久，逾時後由 dismissJob 強制收尾。
    val displayDurationMs = 12_000L
    var dismissJob: Job? = null
    /** 真正把 banner 吃下去的佇列。 */
    val queue = ArrayDeque<QueueItem>()
    /**
     * True from the moment playNext takes an item until hideIfCurrent or reset runs; while it is
     * set, playNext returns without starting anything.
     */
    var busy = false
    /**
     * Not enforced in this class; GiftBannerQueue drops the oldest item when queue reaches this
     * size.
     */
    val maxQueueSize = 12

    var paused = false

    /** 目前播放中 banner 的 token。遲到的 callback 以此判斷是否仍有效；收尾 / reset 時歸零。 */
    var currentToken: Int = 0
    var counter: Int = 0

    /** 用 Glide 以 bitmap 載入 [url]；url 為空或發請求失敗時呼叫 [onFailure]。 */
    fun loadBitmap(
        url: String?,
        token: Int,
        width: Int,
        height: Int,
        onFailure: () -> Unit,
        onLoaded: (Bitmap) -> Unit,
    ) {
        if (url != null && !url.isBlank()) {
            val loadUrl = AppUtils.normalizeMediaUrl(url) ?: url
            runCatching {
                val request = Glide.with(rootView).asBitmap().load(loadUrl)
                val target = BannerBitmapTarget(width, height, token, this, onLoaded, loadUrl, onFailure)
                request.into(target)
            }.exceptionOrNull()?.let { onFailure() }
            return
        }
        onFailure()
    }

    fun playNext() {
        // Checked before busy so that a detached rootView clears the queue even while a banner is
        // playing.
        if (!PathParser.isAttachedAlive(rootView)) {
            reset()
            return
        }
        if (busy) return
        if (queue.isEmpty()) return
        busy = true
        val item = queue.removeFirst()
        // Second check after removal; reset also clears busy, so the item taken here is simply
        // dropped.
        if (!PathParser.isAttachedAlive(rootView)) {
            reset()
            return
        }
        val banner = item.model
        // 容器只播 globalBannerSvgaUrl 指向的 SVGA；空 url 走下方 log 後直接收尾。
        val svgaUrl = banner.globalBannerSvgaUrl
        val isGlobalBanner = !svgaUrl.isNullOrBlank()
        // 上一個 banner 可能還卡住 dismissJob — 取消。
        dismissJob?.cancel()
        paused = false
        // 在其他 UI 之上一層播放。
        rootView.elevation = 2200f
        rootView.setTranslationZ(0f)
        rootView.bringToFront()
        rootView.visibility = View.VISIBLE
        // 點 banner → 交給這個 banner 自己的點擊 handler。
        rootView.setOnClickListener { item.onClick(banner) }
        val imageView: SVGAImageView = svgaView
        imageView.setScaleX(1f)
        imageView.setScaleY(1f)
        // counter is pre-incremented, so tokens start at 1 and 0 means no current banner. Older
        // banners' tokens no longer match currentToken, so hideIfCurrent ignores their late
        // callbacks and timeouts.
        val token = ++counter
        currentToken = token
        runCatching {
            val clearsAfterStop = imageView.clearsAfterStop
            // Stops whatever the view was playing while keeping the view's own clearsAfterStop
            // setting; any failure here is swallowed.
            SvgaAnimatorPool.removeView(imageView)
            imageView.stopAnimation(clearsAfterStop)
        }
        runCatching {
            imageView.callback = null
        }

        // 備援：動畫 callback 沒被呼叫時，逾時後仍把這個 banner 收尾。
        dismissJob = lifecycleScope.launch {
            delay(displayDurationMs)
            hideIfCurrent(token)
        }

        // With a blank url, the timeout just started is cancelled by releasePlayer inside
        // hideIfCurrent, and the queue moves on.
        if (!isGlobalBanner) {
            val tier = banner.globalBannerTier
            val hasBigWin = banner.winDiamonds > 0
            val isValnoTo = banner.isValnoToBanner
            Log.w(
                "GlobalGiftBanner",
                "public banner has no SVGA url, nothing to render — originRoomId=${banner.originRoomId} tier=$tier bigWin=$hasBigWin valnoTo=$isValnoTo"
            )
            hideIfCurrent(token)
            return
        }

        val finalLoadUrl = svgaUrl?.let { AppUtils.normalizeMediaUrl(it) } ?: svgaUrl
        runCatching {
            // A single loop, so onFinished fires after one pass and ends the banner.
            imageView.loops = 1
        }
        imageView.callback = object : SVGACallback {
            override fun onPause() {}

            override fun onFinished() {
                // 動畫播完即收尾。
                hideIfCurrent(token)
            }

            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
        }

        val dynamicEntity = SVGADynamicEntity()

        val context = rootView.context

        val bindEntity = BannerLayerBinder(token, this, dynamicEntity, banner)
        // Shared by every failure path below; it only acts while this banner's token is still
        // current.
        val onFailure: () -> Unit = { hideIfCurrent(token) }

        val svgaUrlNormalized = finalLoadUrl?.trim() ?: ""

        if (svgaUrlNormalized.isEmpty() || !SvgaCache.isSvgaUrl(svgaUrlNormalized)) {
            // 無有效 SVGA URL。
            onFailure()
        } else {
            val cacheKey = SvgaCache.cacheKeyOf(svgaUrlNormalized) ?: svgaUrlNormalized
            // 把快取鍵登記在 view 上，供延遲的載入回調比對。
            imageView.setTag(R.id.bind_key, cacheKey)
            val cachedItem = SvgaCache.memoryCache[cacheKey] as SVGAVideoEntity?
            if (cachedItem != null) {
                // 記憶體快取命中：在主線程上直接播放。
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    SvgaCache.showWithDynamicEntity(imageView, cacheKey, onFailure, dynamicEntity, bindEntity, cachedItem)
                } else {
                    SvgaCache.mainHandler.post {
                        SvgaCache.showWithDynamicEntity(imageView, cacheKey, onFailure, dynamicEntity, bindEntity, cachedItem)
                    }
                }
            } else {
                // 未命中：清空 view 後重新下載並解碼。
                try {
                    imageView.clearAnimation()
                } catch (e: Exception) {
                }
                imageView.setImageDrawable(null)
                val appContext = context.applicationContext
                // Download and decode run through SvgaDecodeCallback, which gets the same
                // onFailure, dynamicEntity and bindEntity as the cache-hit path.
                app.network.SvgaCache.requestSvga(
                    appContext,
                    svgaUrlNormalized,
                    SvgaDecodeCallback(imageView, cacheKey, context, svgaUrlNormalized, onFailure, dynamicEntity, bindEntity)
                )
            }
        }
        imageView.visibility = View.VISIBLE
    }

    /** 清空佇列、停掉播放並隱藏容器。 */
    fun reset() {
        val rv = rootView
        queue.clear()
        busy = false
        // Every issued token is ≥ 1, so after this no pending callback or timeout matches. counter
        // is kept, so later tokens stay unique. Unlike hideIfCurrent, reset never calls
        // onDismissed.
        currentToken = 0
        releasePlayer()
        runCatching {
            rv.setOnClickListener(null)
        }
        rv.visibility = View.GONE
    }

    fun hideIfCurrent(token: Int) {
        // Example: banner 3 times out after banner 4 has started; currentToken is 4, so nothing
        // happens.
        if (token != currentToken) return
        busy = false
        releasePlayer()
        currentToken = 0
        if (!queue.isEmpty()) {
            // Posted rather than called, so the next banner starts after the current callback
            // returns; onDismissed is not fired while items remain.
            rootView.post { playNext() }
            return
        }
        rootView.run {
            runCatching {
                setOnClickListener(null)
            }
            visibility = View.GONE
        }
        onDismissed?.invoke()
    }

    /** 停掉目前的 SVGA 播放，重置播放器及旗標。 */
    fun releasePlayer() {
        val imageView: SVGAImageView = svgaView
        // Called from both hideIfCurrent and reset, so the timeout never outlives the banner it
        // guards.
        dismissJob?.cancel()
        dismissJob = null
        runCatching {
            val clear = imageView.clearsAfterStop
            SvgaAnimatorPool.removeView(imageView)
            imageView.stopAnimation(clear)
        }
        runCatching {
            imageView.callback = null
        }
        svgaAnimator.cancel()
        runCatching {
            imageView.setAlpha(1f)
        }
        paused = false
    }

}
