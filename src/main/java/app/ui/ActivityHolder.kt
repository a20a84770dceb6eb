package app.ui

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import app.agency.AgencyEntry
import app.common.Disposable
import app.context.AppContextHolder
import app.datastore2.ArchiveQuery
import app.datastore2.ChatBubbleStyle
import app.datastore2.ItemActionListener
import app.datastore2.LeveledState
import app.datastore2.ScreenState
import app.di.AppModule
import app.dispatch4.Pair2
import app.game.log.LogConfig
import app.game.log.NativeLogForwarder
import app.login.LoginSingle
import app.media.support.MusicLibrary
import app.media.support.AudioMixingManager
import app.media.support.MusicTrack
import app.network.ApiClient
import app.network.HostEarningsApi
import app.callbacks3.ObjectPool
import app.render.CachedFamilyState
import app.sync.VersionedSnapshot
import app.tasks.DeferredTask
import app.ui.binding.ItemRowBinding
import app.ui.dialog.LantaRenDispatcher
import app.voice.asr.RecognizedTextTask
import app.withdraw.TransferDraft
import app.withdraw.WalletViewModel
import com.solvifen.app.core.network.model.FinancialWalletTransferCreateRequestDto
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import com.google.android.material.behavior.SwipeDismissBehavior
import com.tencent.aai.exception.ClientException
import com.tencent.aai.exception.ServerException
import com.tencent.aai.listener.AudioRecognizeResultListener
import com.tencent.aai.model.AudioRecognizeRequest
import com.tencent.aai.model.AudioRecognizeResult
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.base.ThreadUtils
import tech.renlefen.mgp.core.GameInfo
import tech.renlefen.mgp.logger.SudLogger
import tech.renlefen.runtime.launcherInterface.ISudNativeLogListener
import unity.bridge.StateCallback
import unity.bridge.UnityGameBridge
import unity.mp.UnityMpGameBridge
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import java.util.MissingFormatArgumentException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import app.store2.m_2

/**
 * One object with many roles: kind picks the role, and delegate must hold the type that role casts
 * it to. Each method casts delegate without checking, so a mismatched pair fails with
 * ClassCastException on first use.
 */
class ActivityHolder(var delegate: Any?, val kind: Int) : bb.g_2<Any?>,
    f3.l_2, retrofit2.Callback<Any?>, r.x_2, ISudNativeLogListener, androidx.activity.result.ActivityResultCallback<Any?>, X.p_2,
    AudioRecognizeResultListener, r.k_2 {

    /**
     * The flag is ignored and delegate starts out null.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)
    constructor(module: AppModule) : this(buildChain(module), 1)
    constructor(application: Application) : this(ApiClient.initRetrofit(application).create(HostEarningsApi::class.java), 0)
    constructor(context: Context) : this(AppContextHolder(context), 3)
    constructor(kind: Int) : this(createDelegate(kind), kind)
    constructor(enabled: Boolean) : this(AtomicBoolean(enabled), 12)
    /**
     * A null bundle fails at once with "data". The bundle is copied, so later edits to the
     * caller's bundle are not seen here.
     */
    constructor(bundle: Bundle?) : this(
        Bundle(bundle ?: throw NullPointerException("data")),
        25
    )

    /**
     * Keeps only keys that start with "google.c.a.", plus "from". For example, {google.c.a.e,
     * from, gcm.n.title} becomes {google.c.a.e, from}. Keys are read from the source and removed
     * from the copy, so removing does not disturb the iteration.
     */
    fun cleanBundle(): Bundle {
        val source = delegate as Bundle
        val out = Bundle(source)
        for (key in source.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") out.remove(key)
        }
        return out
    }

    suspend fun sendTransfer(
        draft: TransferDraft,
        senderName: String,
        returnUrl: String
    ) {
        val repository = (delegate as WalletViewModel).apiLazy.value
        val recipientId = draft.recipientId
        // Exactly one of recipientId or recipientCode is sent, and the id wins when both are set.
        if (recipientId != null) {
            val dto = FinancialWalletTransferCreateRequestDto(
                recipientId, null, draft.amount, "app_transfer", returnUrl, senderName
            )
            repository.api.createTransfer(dto)
        } else {
            // A missing code is sent as "", and surrounding whitespace is trimmed, so " AB12 " is
            // sent as "AB12".
            val code = draft.recipientCode ?: ""
            val dto = FinancialWalletTransferCreateRequestDto(
                null, code.trim(), draft.amount, "app_transfer", returnUrl, senderName
            )
            repository.api.createTransfer(dto)
        }
    }

    /**
     * Kind 4 builds a new AgencyEntry on every call. Every other kind needs an AppContextHolder
     * delegate and returns its context.
     */
    override fun a(): Any? = when (kind) {
        4 -> AgencyEntry(bb.f_2(ObjectPool(delegate as Disposable, 12)))
        else -> (delegate as AppContextHolder).context
    }

    /**
     * The closing flag is not used.
     */
    override fun b(menu: m_2, closing: Boolean) {
        (delegate as m.w_2).v(menu)
    }

    // Dismisses the view toward the side given by the swipe direction and the layout direction.
    override fun h(view: View): Boolean {
        val widget = delegate as SwipeDismissBehavior<*>
        // When w(view) is false the view is left untouched and false is returned.
        if (!widget.w(view)) return false
        val z1 = view.layoutDirection == 1
        val i1 = widget.e
        // With a width of 300, e == 0 in RTL or e == 1 in LTR shifts the view by -300. Every other
        // case shifts it by +300.
        val i2 = if (i1 == 0 && z1) -view.width else if (i1 == 1 && !z1) -view.width else view.width
        view.offsetLeftAndRight(i2)
        view.alpha = 0f
        val listener = widget.b
        listener?.p(view)
        return true
    }

    /**
     * Reads two bytes big-endian: 0x12 then 0x34 give 0x1234. The left r() runs first, so the
     * first byte is the high one. An end of stream on either read throws.
     */
    @Throws(IOException::class)
    override fun i(): Int =
        (r().toInt() shl 8) or r().toInt()

    override fun j(menu: m_2): Boolean {
        // Returns true whether or not a callback is set.
        val callback = (delegate as m.w_2).l_3.callback
        if (callback != null) callback.onMenuOpened(108, menu)
        return true
    }

    override fun m(menu: m_2, item: MenuItem): Boolean {
        // Only item id 1 is handled. Any other item, or a missing listener, returns false.
        val listener = (delegate as H6.G_2).e as LantaRenDispatcher?
        if (listener != null) {
            val track = listener.first as MusicTrack
            val activity = listener.second as MusicPlaylistActivity
            if (item.itemId == 1) {
                // Playback is stopped first when the removed track is the one currently playing.
                if (AudioMixingManager.currentTrack?.id == track.id) {
                    AudioMixingManager.stop("deleted_track")
                }
                val library = activity.musicLibrary
                val trackId = track.id
                // A blank id is skipped so that it never removes other tracks whose id is also
                // blank.
                if (!trackId.isBlank()) {
                    // The copy, remove and write back happen under MusicLibrary.lock, so
                    // concurrent edits are not lost. notifyChanged runs after the lock is
                    // released, and only when something was removed.
                    val removed = synchronized(MusicLibrary.lock) {
                        val list = library.loadTracks().toMutableList()
                        val changed = list.removeAll { it.id == trackId }
                        if (changed) {
                            MusicLibrary.cache = list
                        }
                        changed
                    }
                    if (removed) {
                        library.save()
                    }
                }
                // The playlist is refreshed even when nothing was removed.
                activity.refreshPlaylist()
                return true
            }
        }
        return false
    }

    override fun q(menu: m_2) {}

    // ISudNativeLogListener.onLog
    override fun onLog(
        tag: Int, level: Int, pkg: String, type: String, message: String
    ) {
        // Formats as tag:type:message, for example "7:net:timeout". Every line goes to the log
        // file. In verbose mode it is also forwarded and nothing more happens; otherwise only
        // level 6 also reaches SudLogger.e.
        val text = String.format(
            Locale.getDefault(), "%d:%s:%s", tag, type, message
        )
        LogUtils.file(level, pkg, text)
        if (LogConfig.verbose) {
            NativeLogForwarder.printLog(level, pkg, text)
            return
        }
        if (level == 6) SudLogger.e(pkg, text)
    }

    // ISudNativeLogListener.onJavaLog
    override fun onJavaLog(level: Int, pkg: String, message: String) {
        // Unlike the overload that takes a throwable, this one is forwarded without writing to the
        // log file.
        NativeLogForwarder.logJava(level, pkg, message)
    }

    // ISudNativeLogListener.onJavaLog
    override fun onJavaLog(level: Int, pkg: String, message: String, throwable: Throwable?) {
        Locale.getDefault()
        // The throwable's error info is appended after a colon, and the result follows the same
        // file, verbose and level 6 rules as onLog.
        val text = message + ":" + LogUtils.getErrorInfo(throwable)
        LogUtils.file(level, pkg, text)
        if (LogConfig.verbose) {
            NativeLogForwarder.printLog(level, pkg, text)
            return
        }
        if (level == 6) SudLogger.e(pkg, text)
    }

    override fun k(input: Any?) {
        // Values must be Boolean, and they become PERMISSION_GRANTED or PERMISSION_DENIED in key
        // order. Any other value type throws ClassCastException.
        val permissions = input as Map<*, *>
        val names = permissions.keys.map { it as String }.toTypedArray()
        val grants = ArrayList(permissions.values)
        val results = IntArray(grants.size) { i ->
            if (grants[i] as Boolean) PackageManager.PERMISSION_GRANTED
            else PackageManager.PERMISSION_DENIED
        }
        val fragmentManager = delegate as androidx.fragment.app.FragmentManager
        // When pollFirst on G yields nothing, a warning is logged and the result is dropped.
        val request = fragmentManager.G.pollFirst() as p0.K_2?
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for $this")
            return
        }
        val fragment = fragmentManager.c.v(request.a)
        if (fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment ${request.a}")
        }
    }

    // AudioRecognizeResultListener
    override fun onSliceSuccess(
        audioRecognizeRequest: AudioRecognizeRequest?,
        audioRecognizeResult: AudioRecognizeResult?, i: Int
    ) {
        // Partial slice text is posted to the UI thread tagged 1, and finished segments are tagged
        // 0. Results without text are dropped.
        if (audioRecognizeResult != null && audioRecognizeResult.text != null) {
            ThreadUtils.postUITask(RecognizedTextTask(this, audioRecognizeResult.text, 1))
        }
    }

    override fun onSegmentSuccess(
        audioRecognizeRequest: AudioRecognizeRequest?,
        audioRecognizeResult: AudioRecognizeResult?, i: Int
    ) {
        if (audioRecognizeResult != null && audioRecognizeResult.text != null) {
            ThreadUtils.postUITask(RecognizedTextTask(this, audioRecognizeResult.text, 0))
        }
    }

    /**
     * The final result is ignored, because text only arrives through the slice and segment
     * callbacks.
     */
    override fun onSuccess(audioRecognizeRequest: AudioRecognizeRequest?, str: String?) {}

    override fun onFailure(
        audioRecognizeRequest: AudioRecognizeRequest?,
        clientException: ClientException?, serverException: ServerException?, str: String?
    ) {
        // Either exception may be null, and both are handed to the UI-thread task as they are.
        ThreadUtils.postUITask(DeferredTask(this, clientException, serverException, str, 15))
    }

    fun onGameObjectReady() {
        // Kind 6 expects an ItemRowBinding of (UnityGameBridge, GameInfo, game path). Every other
        // kind expects a UnityMpGameBridge. In both branches a destroyed bridge gets no load
        // notification.
        if (kind == 6) {
            LogUtils.file("UnityRealSudFSTAPPImpl", "onSudMGSDKGameObjectReady")
            SudLogger.d(UnityGameBridge.TAG, "onSudMGSDKGameObjectReady")

            val extra = delegate as ItemRowBinding
            val bridge = extra.first as UnityGameBridge
            if (!bridge.destroyed) {
                LogUtils.file("UnityRealSudFSTAPPImpl", "notifyLoadGame")
                SudLogger.d(UnityGameBridge.TAG, "notifyLoadGame")
                // The framework type and path are stored on the bridge before the payload is
                // built, so the payload carries the new values.
                bridge.unityFrameworkType = (extra.second as GameInfo).unityFrameworkType
                bridge.gamePath = extra.third as String
                val payload = try {
                    JSONObject().apply {
                        put("mgId", bridge.mgId)
                        put("unityFrameworkType", bridge.unityFrameworkType)
                        put("gamePath", bridge.gamePath)
                    }.toString()
                } catch (jSONException: Exception) {
                    // If building the JSON fails, the error is logged and an empty payload is
                    // still sent.
                    SudLogger.e(UnityGameBridge.TAG, jSONException.toString())
                    ""
                }
                bridge.notifyStateChange(
                    "a2ms-notify-load-game", payload, StateCallback(0)
                )
            }
        } else {
            LogUtils.file("UnityMPRealSudFSTAPPImpl", "onSudMGSDKGameObjectReady")
            SudLogger.d(UnityMpGameBridge.TAG, "onSudMGSDKGameObjectReady")

            val mgBridge = delegate as UnityMpGameBridge
            // Unlike the kind 6 branch, this sends the bridge's existing framework type and path
            // unchanged.
            if (!mgBridge.destroyed) {
                SudLogger.d(UnityMpGameBridge.TAG, "notifyLoadGame")
                LogUtils.file("UnityMPRealSudFSTAPPImpl", "notifyLoadGame")
                val payload = try {
                    JSONObject().apply {
                        put("mgId", mgBridge.mgId)
                        put("unityFrameworkType", mgBridge.unityFrameworkType)
                        put("gamePath", mgBridge.gamePath)
                    }.toString()
                } catch (jSONException: Exception) {
                    SudLogger.e(UnityMpGameBridge.TAG, jSONException.toString())
                    ""
                }
                mgBridge.notifyStateChange(
                    "a2ms-notify-load-game", payload, StateCallback(2)
                )
            }
        }
    }

    /**
     * Returns the number of bytes actually skipped: asking for 10 on a 4-byte stream returns 4. A
     * negative count skips nothing.
     */
    @Throws(IOException::class)
    override fun skip(count: Long): Long {
        if (count < 0) {
            return 0L
        }
        var remaining = count
        while (remaining > 0) {
            val stream = delegate as InputStream
            val skipped = stream.skip(remaining)
            // skip() may return 0 before the end. A single read() then tells a real end of stream
            // (-1, which stops) from a stall (one byte consumed).
            if (skipped > 0) {
                remaining -= skipped
                continue
            }
            if (stream.read() == -1) break
            remaining--
        }
        return count - remaining
    }

    /**
     * Returns one unsigned byte in 0..255. End of stream throws f3.k_2 instead of returning -1.
     */
    @Throws(IOException::class)
    override fun r(): Short {
        val read = (delegate as InputStream).read()
        if (read != -1) {
            return read.toShort()
        } else {
            throw f3.k_2()
        }
    }

    /**
     * Loops because a single read may return fewer bytes than asked for. It returns fewer than
     * byteCount only at end of stream, and throws only when nothing at all could be read. A
     * byteCount of 0 returns 0 without reading.
     */
    @Throws(IOException::class)
    override fun s(byteCount: Int, buffer: ByteArray): Int {
        var totalRead = 0
        var bytesRead = 0
        while (totalRead < byteCount) {
            val stream = delegate as InputStream
            bytesRead = stream.read(buffer, totalRead, byteCount - totalRead)
            if (bytesRead == -1) {
                break
            }
            totalRead += bytesRead
        }
        if (totalRead == 0 && bytesRead == -1) {
            throw f3.k_2()
        }
        return totalRead
    }

    override fun onFailure(call: retrofit2.Call<Any?>, e: Throwable) {
        // Kind 14 completes a CompletableFuture. Every other kind resumes a coroutine Continuation.
        when (kind) {
            14 -> (delegate as java.util.concurrent.CompletableFuture<Any?>).completeExceptionally(e)
            else -> (delegate as Continuation<Any?>).resumeWithException(e)
        }
    }

    override fun onResponse(call: retrofit2.Call<Any?>, response: retrofit2.Response<Any?>) {
        // Success is decided by response.isSuccessful, and in both kinds a failed response is turned into
        // an exception by retrofit2.HttpException.
        when (kind) {
            // Kind 14 accepts a null body as a successful value.
            14 -> if (response.isSuccessful) {
                (delegate as java.util.concurrent.CompletableFuture<Any?>).complete(response.body())
            } else {
                (delegate as java.util.concurrent.CompletableFuture<Any?>).completeExceptionally(retrofit2.HttpException(response))
            }
            else -> if (response.isSuccessful) {
                val body = response.body()
                // For a continuation, a null body on success is an error, and its message names
                // the service and method taken from the call's retrofit2.Invocation tag.
                if (body == null) {
                    val invocation = call.request().tag(retrofit2.Invocation::class.java)!!
                    val service = invocation.service()
                    val method = invocation.method()
                    val e = KotlinNullPointerException(
                        "Response from ${service.name}.${method.name} was null but " +
                                "response body type was declared as non-null")
                    (delegate as Continuation<Any?>).resumeWithException(e)
                } else {
                    (delegate as Continuation<Any?>).resume(body)
                }
            } else {
                (delegate as Continuation<Any?>).resumeWithException(retrofit2.HttpException(response))
            }
        }
    }

    // Replaces the current state unless the current one outranks the new state.
    fun setState(newState: ScreenState) {
        // ChatBubbleStyle and ItemActionListener always yield, and ArchiveQuery never does. A
        // LeveledState yields only to a strictly higher level: 3 replaces 2, but 3 does not
        // replace 3.
        val s = delegate as MutableStateFlow<ScreenState>
        while (true) {
            val old = s.value
            val shouldUpdate = when (old) {
                is ChatBubbleStyle -> true
                is LeveledState -> newState.level > old.level
                // Matched by equality as a single instance, not by type.
                ItemActionListener -> true
                is ArchiveQuery -> false
                else -> throw NoWhenBranchMatchedException()
            }
            // Retries until no other writer changed the value in between. A refused update writes
            // the old value back, which still ends the loop.
            if (s.compareAndSet(old, if (shouldUpdate) newState else old)) {
                break
            }
        }
    }

    val state: ScreenState
        get() = (delegate as MutableStateFlow<ScreenState>).value

    /**
     * Returns null for a missing or empty value. Malformed JSON is logged and also gives null.
     */
    fun parseJsonArrayParam(key: String): JSONArray? {
        val jsonParamStr = getParamValue(key)
        if (!jsonParamStr.isNullOrEmpty()) {
            try {
                return JSONArray(jsonParamStr)
            } catch (jSONException: JSONException) {
                Log.w(
                    "NotificationParams",
                    "Malformed JSON for key " + stripGcmPrefix(key)
                            + ": " + jsonParamStr + ", falling back to default"
                )
            }
        }
        return null
    }

    fun parseBooleanParam(key: String): Boolean {
        val paramValue = getParamValue(key)
        // True for "1" or a case-insensitive "true". Null, "0" and "yes" give false.
        return "1" == paramValue || paramValue.toBoolean()
    }

    /**
     * "12" gives 12. Missing or empty values give null, and "1.5" gives null after a warning.
     */
    fun parseIntParam(key: String): Int? {
        val paramValue = getParamValue(key)
        if (!paramValue.isNullOrEmpty()) {
            try {
                return paramValue.toInt()
            } catch (numberFormatException: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    ("Couldn't parse value of " + stripGcmPrefix(key)) + "(" + paramValue + ") into an int"
                )
            }
        }
        return null
    }

    fun parseEventTime(): Long? {
        // Same rules as parseIntParam, but read as a Long.
        val paramValue = getParamValue("gcm.n.event_time")
        if (!paramValue.isNullOrEmpty()) {
            try {
                return paramValue.toLong()
            } catch (numberFormatException: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    ("Couldn't parse value of " + stripGcmPrefix("gcm.n.event_time")) + "(" + paramValue + ") into a long"
                )
            }
        }
        return null
    }

    fun parseLocArgs(key: String): Array<String?>? {
        val locArgsJsonArray = parseJsonArrayParam(key + "_loc_args")
        if (locArgsJsonArray == null) {
            return null
        }
        // Each element is turned into a string, so [1, "a"] gives ["1", "a"].
        val result = arrayOfNulls<String>(locArgsJsonArray.length())
        for (i in result.indices) {
            result[i] = locArgsJsonArray.optString(i)
        }
        return result
    }

    fun getLocKey(key: String): String? {
        return getParamValue(key + "_loc_key")
    }

    fun parseLightSettings(): IntArray? {
        val lightSettingsJsonArray =
            parseJsonArrayParam("gcm.n.light_settings") ?: return null
        // Valid only with exactly three entries: a color string for Color.parseColor and two ints.
        // For example, ["#FF0000", 100, 200] gives [-65536, 100, 200].
        val lightSettings = IntArray(3)
        try {
            if (lightSettingsJsonArray.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            }
            val color = Color.parseColor(lightSettingsJsonArray.optString(0))
            if (color == -16777216) {
                throw IllegalArgumentException("Transparent color is invalid")
            }
            lightSettings[0] = color
            // optInt gives 0 for a non-numeric entry instead of failing.
            lightSettings[1] = lightSettingsJsonArray.optInt(1)
            lightSettings[2] = lightSettingsJsonArray.optInt(2)
            return lightSettings
        } catch (jsonException: JSONException) {
            Log.w(
                "NotificationParams",
                ("LightSettings is invalid: $lightSettingsJsonArray") + ". Skipping setting LightSettings"
            )
            return null
        } catch (illegalArgumentException: IllegalArgumentException) {
            Log.w(
                "NotificationParams",
                ("LightSettings is invalid: $lightSettingsJsonArray") + ". " + illegalArgumentException.message + ". Skipping setting LightSettings"
            )
            return null
        }
    }

    fun parseVibrateTimings(): LongArray? {
        val vibrateTimingsJsonArray =
            parseJsonArrayParam("gcm.n.vibrate_timings")
                ?: return null
        try {
            // At least two entries are needed. Each is read with optLong, so a non-number becomes
            // 0, and [0, 500] gives [0, 500].
            if (vibrateTimingsJsonArray.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            }
            val result = LongArray(vibrateTimingsJsonArray.length())
            for (i in result.indices) {
                result[i] = vibrateTimingsJsonArray.optLong(i)
            }
            return result
        } catch (jsonException: JSONException) {
            Log.w(
                "NotificationParams",
                "User defined " + "vibrateTimings is invalid: " + vibrateTimingsJsonArray + ". " + "Skipping setting vibrateTimings."
            )
            return null
        } catch (numberFormatException: NumberFormatException) {
            Log.w(
                "NotificationParams",
                ("User defined " + "vibrateTimings is invalid: " + vibrateTimingsJsonArray) + ". Skipping setting vibrateTimings."
            )
            return null
        }
    }

    fun resolveLocalizedString(
        resources: Resources,
        packageName: String,
        fieldName: String
    ): String? {
        // Check to see if the string being requested was included in the message as a String,
        // and if so return it instead of looking up a resource value.
        val stringFromNotification = getParamValue(fieldName)
        if (!stringFromNotification.isNullOrEmpty()) {
            return stringFromNotification
        }

        val locKey = getLocKey(fieldName)
        if (locKey.isNullOrEmpty()) {
            return null
        }
        // getIdentifier returns 0 when packageName has no string resource with that name.
        val resId = resources.getIdentifier(locKey, "string", packageName)
        if (resId == 0) {
            Log.w(
                "NotificationParams",
                stripGcmPrefix(fieldName + "_loc_key") + " " +
                        "resource not found: $fieldName Default value will be used."
            )
            return null
        }

        // Check to see if arguments for string formatters were included, and if so
        // pass them along so the message is localized properly on this device
        val locArgs = parseLocArgs(fieldName)
        if (locArgs == null) {
            return resources.getString(resId)
        }
        // Too few arguments for the format string are logged and give null. Extra arguments are
        // ignored by the formatter.
        return try {
            resources.getString(resId, *locArgs)
        } catch (formatException: MissingFormatArgumentException) {
            Log.w(
                "NotificationParams",
                ("Missing format argument for " + stripGcmPrefix(fieldName))
                        + ": " + locArgs.contentToString() + " Default value will be used."
            , formatException)
            null
        }
    }

    fun getParamValue(key: String): String? {
        var modifiedKey = key
        val extras: BaseBundle = delegate as Bundle
        // The key is looked up as given first. Only when it is absent and starts with "gcm.n." is
        // the "gcm.notification." form tried, so gcm.n.title falls back to gcm.notification.title.
        // If neither exists, the result is null.
        if (!extras.containsKey(modifiedKey) && modifiedKey.startsWith("gcm.n.")) {
            val shortKey = if (!modifiedKey.startsWith("gcm.n.")) {
                modifiedKey
            } else {
                modifiedKey.replace("gcm.n.", "gcm.notification.")
            }
            if (extras.containsKey(shortKey)) {
                modifiedKey = shortKey
            }
        }
        return extras.getString(modifiedKey)
    }

    // Keeps the newer snapshot: an update with a positive but older timestamp is ignored.
    @Synchronized
    fun updateSnapshot(update: VersionedSnapshot) {
        val current = delegate as VersionedSnapshot?
        if (current != null) {
            // An update is always stored when no snapshot is held, when its timestamp is 0 or
            // below, or when its timestamp equals the current one.
            val timestamp = update.timestamp
            if (timestamp > 0L && timestamp < current.timestamp) {
                return
            }
        }
        delegate = update
    }

    companion object {

        @JvmStatic
        fun stripGcmPrefix(key: String): String =
            if (!key.startsWith("gcm.n.")) key else key.substring(6)

        @JvmStatic
        fun isNotificationFlagSet(bundle: Bundle): Boolean {
            // True when either gcm.n.e or gcm.notification.e holds exactly "1".
            if ("1" == bundle.getString("gcm.n.e")) {
                return true
            }
            val shortKey = if ("gcm.n.e".startsWith("gcm.n.")) {
                "gcm.n.e".replace("gcm.n.", "gcm.notification.")
            } else "gcm.n.e"
            return "1" == bundle.getString(shortKey)
        }

        private fun createDelegate(kind: Int): Any? = when (kind) {
            // Starts from ItemActionListener, which setState always replaces.
            8 -> MutableStateFlow<ScreenState>(ItemActionListener)
            11 -> {
                val looper = Looper.getMainLooper()
                // Async main-thread handler; before API 28 the hidden constructor is reached by reflection.
                if (Build.VERSION.SDK_INT >= 28) O.b_2.a(looper)
                else try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)
                } catch (e: InvocationTargetException) {
                    // Unwraps the constructor's own failure so that callers see the original
                    // RuntimeException or Error. A checked cause is wrapped.
                    val cause = e.cause
                    if (cause is RuntimeException) throw cause
                    if (cause is Error) throw cause
                    throw RuntimeException(cause)
                } catch (e: ReflectiveOperationException) {
                    Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                    Handler(looper)
                }
            }
            17 -> LoginSingle()
            else -> kotlin.collections.ArrayDeque()
        }

        private fun buildChain(module: AppModule): Any? {
            // All parts of the chain share this one ObjectPool built from the module.
            val p2 = ObjectPool(module, 4)
            val inner = CachedFamilyState(p2, 1)
            val middle = Pair2(p2, 20, Za.b_2.a(inner))
            val outer = CachedFamilyState(p2, 0)
            val binding = ItemRowBinding(Za.b_2.a(middle), Za.b_2.a(outer), p2, 14)
            return Za.b_2.a(Disposable(Za.b_2.a(binding), 3))
        }
    }
}
