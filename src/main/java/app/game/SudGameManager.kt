/*
 * Manages one mini-game session for a room. loadGame skips repeat requests, resets the previous
 * session and trims memory, then preloads SDK classes once per process and fetches the provider
 * config on the IO dispatcher. On the main thread it initializes the SDK, retrying in production
 * when the test environment is rejected, then runs the session loader and watches layout. State
 * messages go through notifyState, which drops them when there is no API, queues them until
 * sdkInitialized is set and otherwise forwards them. buildViewRectJson turns the window size and
 * the game rect's position into the SDK's view-size and game-rect JSON.
 */
package app.game

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import app.badge3.SvgaCache
import app.games.cache.GamesCache
import app.cache.ResourceCache
import app.memory.MemoryCallbacks
import com.bumptech.glide.Glide
import com.solvifen.app.feature.games.model.SudGameConfigDto
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resumeWithException
import kotlin.math.max
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONObject
import tech.renlefen.mgp.core.ISudFSTAPP
import tech.renlefen.mgp.core.ISudListenerInitSDK
import tech.renlefen.mgp.core.SudMGP

/**
 * Game states reach onStateChanged as integers and event names reach onEvent, both through the
 * listener lambdas below.
 */
internal class SudGameManager(
    internal val activity: Activity,
    private val lifecycleOwner: androidx.lifecycle.LifecycleCoroutineScope,
    val gameViewContainer: FrameLayout,
    internal val gameRectView: View,
    private val onStateChanged: (Int) -> Unit,
    private val onEvent: (String) -> Unit
) {
    /**
     * While this is null, notifyState returns without sending or queuing, and loadGame treats the
     * session as needing a full reload.
     */
    internal var sudApi: ISudFSTAPP? = null

    /** The microphone state last sent to the game (EntertainmentRoomController skips repeats). */
    var micOn: Boolean? = null
    /**
     * Only setMicOpen reads this, and it sends null as false.
     */
    var micDisabled: Boolean? = null

    /**
     * Guards pendingNotifications in both notifyState and reset.
     */
    internal val lock = Any()
    // State changes sent before the game is ready are queued here
    internal val pendingNotifications = ArrayDeque<Pair<String, String>>()
    /**
     * While false, notifyState queues messages instead of sending them. reset clears it.
     */
    internal var sdkInitialized = false

    /**
     * Together with lastRoomId, this identifies the loaded game; loadGame returns early when both
     * match and sudApi is set.
     */
    private var lastAppId: Int? = null
    private var lastRoomId: Long? = null
    /**
     * Holds the buildKey result for the current session's appId, appKey and environment.
     */
    internal var lastKey: String? = null

    /**
     * Cleared on every reset and before every load.
     */
    internal var viewReady = false
    internal var gameStarted = false
    /**
     * Serializes loadGame so one load's reset, config fetch and session start never interleave
     * with another's.
     */
    private val loadMutex = Mutex()
    /**
     * Kept so the listener can be removed before it is replaced and on reset.
     */
    internal var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /** The games cache that serves the game's provider config (built on first use). */
    @Suppress("UNCHECKED_CAST")
    internal val lazyDisplayInfo = lazy(LazyValueSupplier(this, 0) as () -> GamesCache)
    /**
     * Computed on the first buildViewRectJson call and kept for the manager's life; reset does not
     * recompute it.
     */
    private val lazyTopOffset = lazy { computeBoundaryTop() }

    /**
     * Cleared in loadGame so the first layout after a load records a fresh signature.
     */
    private var lastRectSignature: String? = null

    @Volatile
    private var initialized: Boolean? = null

    @Volatile
    private var loaded: Boolean? = null

    init {
        // Falls back to this class's loader when the activity's class has none.
        val rawLoader = activity.javaClass.classLoader ?: SudGameManager::class.java.classLoader
        // Runs on the shared companion scope, so it is not tied to the lifecycle scope passed in.
        scope.launch(Dispatchers.Default) { DelayedLoadGameCoroutine(this@SudGameManager, rawLoader).run() }
    }

    /**
     * Clears the fields before touching views, so a concurrent notifyState already sees no API and
     * drops its message.
     */
    fun reset() {
        val stoppedApi = sudApi
        sudApi = null
        sdkInitialized = false
        viewReady = false
        gameStarted = false
        // Locked because notifyState adds to the same queue under this lock.
        synchronized(lock) { pendingNotifications.clear() }
        lastAppId = null
        lastRoomId = null
        initialized = null
        loaded = null

        // Observer failures are swallowed so the rest of the reset still runs.
        try {
            val listener = layoutListener
            if (listener != null) {
                gameRectView.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
            }
        } catch (e: Exception) {
        }
        layoutListener = null
        runCatching {
            gameViewContainer.removeAllViews()
        }

        if (stoppedApi != null) {
            // Main.immediate runs destroyMG at once when already on the main thread and posts it
            // otherwise; the old handle is captured before sudApi is cleared.
            scope.launch(Dispatchers.Main.immediate) { stoppedApi.destroyMG() }
        }
    }

    /**
     * Suspends until AdminAdapter reports success or failure; a synchronous throw from initSDK
     * resumes the caller with that exception instead.
     */
    suspend fun initSdk(appId: String, appKey: String, testEnv: Boolean) {
        suspendCancellableCoroutine<Unit> { cont ->
            try {
                val appContext = activity.applicationContext
                SudMGP.initSDK(appContext, appId, appKey, testEnv, AdminAdapter(cont, testEnv))
            } catch (e: Exception) {
                if (cont.isActive) cont.resumeWithException(e)
            }
        }
    }

    fun sendCaptain(captainUid: String) {
        // Strips quotes and surrounding spaces, e.g. ` "42" ` becomes 42 and is sent as
        // {"curCaptainUID":"42"}; a blank result sends nothing.
        val uid = captainUid.replace("\"", "").trim()
        if (uid.isBlank()) return
        notifyState("app_common_self_captain", """{"curCaptainUID":"$uid"}""")
    }

    /**
     * Nothing is queued when sudApi is null; send failures are swallowed.
     */
    fun notifyState(state: String, jsonData: String) {
        val api = sudApi ?: return
        if (!sdkInitialized) {
            synchronized(lock) {
                // Trims only when the queue is over 50 before adding. At 50 it grows to 51; at 51
                // the oldest entry is dropped and the new one added, so the queue never holds more
                // than 51.
                if (pendingNotifications.size > 50) {
                    pendingNotifications.removeFirst()
                }
                pendingNotifications.addLast(state to jsonData)
            }
            return
        }
        runCatching {
            api.notifyStateChange(state, jsonData, null)
        }
    }

    fun sendReady(isReady: Boolean) {
        // For example, sendReady(true) sends {"isReady":true}.
        notifyState("app_common_self_ready", """{"isReady":$isReady}""")
    }

    /** The room's game user id (EntertainmentRoomController.syncSudUser); the load itself takes the provider config's. */
    var gameUserId: String? = null
        private set

    /** The loaded game's view (the SDK's, placed in [gameViewContainer] by LoadGameSessionCoroutine); null before a game loads. */
    val gameView: View? get() = gameViewContainer.getChildAt(0)

    /**
     * The game's states (GameEventListener) as the room takes them: each state's name to [onEvent], and the gameState
     * of mg_common_game_state (0 idle, 1 loading, 2 playing) to [onStateChanged].
     */
    internal val eventListener: (String?, String?) -> Unit = { state, dataJson ->
        onEvent(state.orEmpty())
        if (state == "mg_common_game_state") onStateChanged(runCatching { JSONObject(dataJson.orEmpty()).optInt("gameState", -1) }.getOrDefault(-1))
    }

    /** A player's states (GameEventListener): each state's name to [onEvent]. */
    internal val config: (String?, String?, String?) -> Unit = { _, state, _ -> onEvent(state.orEmpty()) }

    fun setUserId(userId: String) {
        gameUserId = userId
    }

    /** Opens or closes the own microphone in the game, keeping the disabled flag last sent. */
    fun setMicOpen(isOn: Boolean) {
        // Recorded before sending, so micOn changes even when notifyState drops the message.
        micOn = isOn
        notifyState("app_common_self_microphone", """{"isOn":$isOn,"isDisabled":${micDisabled ?: false}}""")
    }

    /**
     * Sends {"isOpen":true} or {"isOpen":false} under the sound state.
     */
    fun setSoundOn(isOn: Boolean) {
        notifyState("app_common_open_sound", """{"isOpen":$isOn}""")
    }

    fun setMusicOn(isOn: Boolean) {
        notifyState("app_common_open_bg_music", """{"isOpen":$isOn}""")
    }

    /**
     * Each step has its own runCatching so one failing cache does not stop the rest; loadGame
     * calls this on the main thread, which Glide's clearMemory requires.
     */
    internal fun trimMemory() {
        val appCtx = activity.applicationContext
        runCatching {
            Glide.get(appCtx).trimMemory(15)
        }
        runCatching {
            try {
                Glide.get(appCtx.applicationContext).clearMemory()
            } catch (_: Exception) {
            }
        }
        runCatching { SvgaCache.onTrimMemory(15) }
        runCatching { MemoryCallbacks.listeners.forEach { it.onTrimMemory(15) } }
        runCatching {
            // Clears under ResourceCache's own lock so it does not race other users of the map.
            synchronized(ResourceCache.lock) { ResourceCache.entries.clear() }
        }
    }

    /**
     * Worked example: a 1080x2400 window, the rect view at window y=200 and a top offset of 0 give
     * top=200 and surface size min(1080,2400)=1080. bottom is then 2400-(1080+200)=1120, so the
     * JSON carries view_size 1080x2400 with the rect top 200 and bottom 1120.
     */
    internal fun buildViewRectJson(): String {
        val activity = activity
        val geometry = try {
            // From API 30 the size comes from the current window metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val metrics = activity.windowManager.currentWindowMetrics
                val bounds = metrics.bounds
                val insets = metrics.windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
                )
                WindowGeometry(
                    bounds.width(),
                    bounds.height(),
                    insets.left,
                    insets.top,
                    insets.right,
                    insets.bottom
                )
            } else {
                // Older releases take the display metrics and the decor view's root insets, using
                // no insets when there is no decor view.
                val metrics = activity.resources.displayMetrics
                val width = metrics.widthPixels
                val height = metrics.heightPixels
                val decorView = activity.window?.decorView
                val rootInsets = if (decorView != null) ViewCompat.getRootWindowInsets(decorView) else null
                val systemBars = rootInsets?.getInsets(519) ?: Insets.NONE

                WindowGeometry(width, height, systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            }
        } catch (_: Exception) {
            val metrics = activity.resources.displayMetrics
            WindowGeometry(metrics.widthPixels, metrics.heightPixels, 0, 0, 0, 0)
        }

        // Clamped to at least 1 so the rect arithmetic below never works on zero or negative
        // sizes.
        var width = geometry.width
        if (width < 1) width = 1
        var height = geometry.height
        if (height < 1) height = 1

        val location = IntArray(2)
        // Window coordinates, so the offset is measured from the window's top edge, not the
        // screen's.
        gameRectView.getLocationInWindow(location)

        val availableTop = location[1]
        var maxLeft = width
        if (maxLeft > height) maxLeft = height
        var surfaceSize = maxLeft
        if (surfaceSize < 1) surfaceSize = 1
        var top = lazyTopOffset.value + availableTop
        var bottom = 0
        // Keeps top within 0 to height-1.
        if (top < 0) top = 0
        if (top > height - 1) top = height - 1
        val rectHeight = height - (surfaceSize + top)
        // When the square surface plus top exceeds the height, bottom stays 0.
        if (rectHeight >= 0) bottom = rectHeight
        if (bottom > height) bottom = height
        var rectBottom = height - top - bottom
        if (rectBottom < 1) rectBottom = 1
        val viewportWidth = gameRectView.width
        val viewportHeight = gameRectView.height
        // Only stored here; the layout listener reruns this method so the signature follows each
        // layout.
        val signature = "${width}x${height}|top=${top}|bottom=${bottom}|surface=${width}x${rectBottom}|rect=${viewportWidth}x${viewportHeight}"
        if (signature != lastRectSignature) {
            lastRectSignature = signature
        }
        return """{"ret_code":0,"view_size":{"width":$width,"height":$height},"view_game_rect":{"left":0,"top":$top,"right":0,"bottom":$bottom}}"""
    }

    /**
     * Runs on the main thread because loadGame calls it inside withContext(Dispatchers.Main).
     */
    private suspend fun loadGameSession(
        appId: String,
        appKey: String,
        testEnv: Boolean,
        userId: String,
        appIdInt: Int,
        sdkToken: String,
        roomId: Long,
        language: String
    ): Boolean {
        if (sudApi == null && loaded != true) {
            loaded = false
            lastAppId = appIdInt
            lastRoomId = roomId
            lastKey = buildKey(appId, appKey, testEnv)
            viewReady = false
            gameStarted = false

            // Init failures propagate out of loadGame; its finally still releases loadMutex.
            initSdkWithRetry(this, appId, appKey, testEnv)
        }

        val container = gameViewContainer
        // Cleared before the loader runs so the container holds at most the new game's view.
        container.removeAllViews()

        // The SDK's handle on the game, whose view goes into the container before the game starts.
        coroutineScope {
            LoadGameSessionCoroutine(this@SudGameManager, appId, appKey, testEnv, userId, appIdInt, sdkToken, roomId, language)(this)
        }
        setupLayoutObserver()
        // Every path that reaches here returns true; failures surface as exceptions instead.
        return true
    }

    @SuppressLint("NewApi")
    private fun computeBoundaryTop(): Int {
        // Returns 0 when the view has no root insets or no cutout; otherwise returns the cutout's
        // safe top inset, never below 0.
        val displayCutout = gameRectView.rootWindowInsets?.displayCutout ?: return 0
        return max(0, displayCutout.safeInsetTop)
    }

    private fun setupLayoutObserver() {
        // Removes any earlier listener so only one is ever registered.
        val existing = layoutListener
        if (existing != null) {
            runCatching {
                gameRectView.viewTreeObserver.removeOnGlobalLayoutListener(existing)
            }
        }

        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            runCatching {
                buildViewRectJson()
            }
        }
        layoutListener = listener
        gameRectView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Bridges the SDK's init callback to the suspended initSdk call. The isActive checks keep it
     * from resuming a continuation that was cancelled or already resumed.
     */
    private class AdminAdapter(
        private val cont: CancellableContinuation<Unit>,
        private val testEnv: Boolean
    ) : ISudListenerInitSDK {
        override fun onSuccess() {
            if (cont.isActive) cont.resumeWith(Result.success(Unit))
        }

        override fun onFailure(code: Int, message: String?) {
            if (cont.isActive) {
                // The message carries the code, text and environment, which initSdkWithRetry
                // inspects to decide on a retry.
                cont.resumeWithException(
                    IllegalStateException("Mini-Game initSDK failed: code=$code, msg=$message, testEnv=$testEnv")
                )
            }
        }
    }

    /**
     * Double-checked: the flag is read before and after taking initMutex, so concurrent callers
     * load the classes only once per process.
     */
    internal suspend fun preloadClasses(loader: ClassLoader?) {
        if (preloaded.get()) return
        initMutex.lock()
        try {
            if (preloaded.get()) return
            // A null loader returns without setting the flag, so a later call can still preload.
            val l = loader ?: return
            for (name in preloadClassNames) {
                runCatching {
                    // initialize=false loads each class without running its static initializers;
                    // names that fail to load are skipped.
                    Class.forName(name, false, l)
                }
            }
            preloaded.set(true)
        } finally {
            initMutex.unlock()
        }
    }

    suspend fun loadGame(appId: Int, roomId: Long) {
        // Non-positive ids are ignored without touching the current session.
        if (appId <= 0 || roomId <= 0L) return

        loadMutex.lock()
        try {
            // For example, asking again for the same appId and roomId while sudApi is set returns
            // at once.
            val needResetState = lastAppId != appId || lastRoomId != roomId || sudApi == null
            if (!needResetState) return
            reset()
            lastAppId = appId
            lastRoomId = roomId
            lastRectSignature = null
            viewReady = false
            gameStarted = false
            // Runs on the main thread for Glide's clearMemory.
            withContext(Dispatchers.Main) { trimMemory() }

            val loader = activity.javaClass.classLoader ?: SudGameManager::class.java.classLoader
            preloadClasses(loader)

            val providerConfig = withContext(Dispatchers.IO) {
                ReleaseSessionCoroutine(this@SudGameManager, appId)()
            } as SudGameConfigDto

            val appIdStr = providerConfig.appId ?: ""
            val appKey = providerConfig.appKey ?: ""
            val userId = providerConfig.userId ?: ""
            val sdkToken = providerConfig.code ?: ""
            // A null or blank language becomes en-US.
            val language = providerConfig.language.let { if (it.isNullOrBlank()) "en-US" else it }
            val testEnv = providerConfig.isTestEnv

            // Any missing credential throws here, after the reset, so the previous game is already
            // gone.
            if (appIdStr.isBlank() || appKey.isBlank() ||
                userId.isBlank() || sdkToken.isBlank()
            ) {
                throw IllegalStateException("Sud provider-config missing fields")
            }

            withContext(Dispatchers.Main) {
                loadGameSession(
                    appIdStr,
                    appKey,
                    testEnv,
                    userId,
                    appId,
                    sdkToken,
                    roomId,
                    language
                )
            }
        } finally {
            loadMutex.unlock()
        }
    }

    companion object {
        /**
         * SupervisorJob keeps one failing child from cancelling the rest. The scope is
         * process-wide and not cancelled by reset.
         */
        internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        private val initMutex = Mutex()
        private val preloaded = AtomicBoolean(false)
        /**
         * Loaded by preloadClasses.
         */
        private val preloadClassNames = listOf(
            "tech.renlefen.mgp.core.SudMGP",
            "tech.renlefen.runtime.component.websocket.WebSocket",
            "tech.renlefen.runtime.core.a",
            "tech.renlefen.runtime.core.b",
            "tech.renlefen.runtime.core.d",
            "tech.renlefen.runtime.core.i",
            "tech.renlefen.runtime.component.c.d",
            "tech.renlefen.runtime.component.c.e",
            "tech.renlefen.runtime.component.e.d",
            "android.opengl.GLSurfaceView",
        )

        // Retries in the production environment when the test environment is rejected
        internal suspend fun initSdkWithRetry(
            manager: SudGameManager,
            appId: String,
            appKey: String,
            useTestEnv: Boolean
        ): Boolean {
            // Returns the environment that succeeded. For example, a test-environment failure
            // whose lowercased message contains "getsdktokenurl" retries with production and
            // returns false. Without the test flag, or with any other message, the first error is
            // rethrown, and a second failure propagates.
            try {
                manager.initSdk(appId, appKey, useTestEnv)
                return useTestEnv
            } catch (t: Throwable) {
                val message = (t.message ?: "").lowercase()
                val shouldRetryDev = useTestEnv && (
                    message.contains("getfqsinfo", false) ||
                    message.contains("serviceorg", false) ||
                    message.contains("getsdktokenurl", false) ||
                    message.contains("open production environment", false)
                )
                if (!shouldRetryDev) throw t
                manager.initSdk(appId, appKey, false)
                return false
            }
        }

        fun sendSelfIn(manager: SudGameManager, isIn: Boolean) {
            // Joins or leaves with seatIndex -1 and the random-seat flags set, always on team 1.
            val json = """{"isIn":$isIn,"seatIndex":-1,"isSeatRandom":true,"isRandom":true,"teamId":1}"""
            manager.notifyState("app_common_self_in", json)
        }

        fun sendSelfPlaying(manager: SudGameManager, isPlaying: Boolean) {
            // Both report fields are built from null, so they go out as empty strings.
            val jsonInfo = escapeJson(null)
            val reportKey = escapeJson(null)
            manager.notifyState("app_common_self_playing", """{"isPlaying":$isPlaying,"reportGameInfoExtras":"$jsonInfo","reportGameInfoKey":"$reportKey"}""")
        }

        internal fun buildKey(appId: String, ownerId: String, testEnv: Boolean): String {
            // For example, appId " 10 ", key "abc" and testEnv true give "10|abc|true".
            return appId.trim() + "|" + ownerId.trim() + "|" + testEnv
        }

        /**
         * Every SurfaceView in the tree is taken off the top Z layer and made a media overlay;
         * each call is wrapped so one failure does not stop the rest.
         */
        internal fun fixSurfaceOrder(container: View) {
            val surfaces = ArrayList<View>(2)
            collectSurfaceViews(container, surfaces)
            if (surfaces.isEmpty()) return
            for (s in surfaces) {
                val sv = s as SurfaceView
                runCatching { sv.setZOrderOnTop(false) }
                runCatching { sv.setZOrderMediaOverlay(true) }
            }
        }

        /**
         * Walks depth first and adds a view before its children.
         */
        private fun collectSurfaceViews(root: View, out: ArrayList<View>) {
            if (root is SurfaceView) {
                out.add(root)
            }
            if (root is ViewGroup) {
                for (i in 0 until root.childCount) {
                    collectSurfaceViews(root.getChildAt(i), out)
                }
            }
        }

        /**
         * Backslashes are escaped before quotes so the added escapes are not doubled: a"b\ becomes
         * a\"b\\.
         */
        internal fun escapeJson(text: String?): String {
            return text.orEmpty()
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
        }
    }
}
