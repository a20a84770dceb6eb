package app.sud.net

import android.content.Context
import android.text.TextUtils
import app.cache2.CancelTask
import app.sud.callback.ResponseCallback
import app.sud.dispatch.RequestDispatcher
import network.ConnectionStarter
import network.ReportSender
import app.sud.params.ReportRequest
import app.sud.report.ApiCacheWriter
import app.sud.report.ResultRecord
import app.sud.request.RequestEnvelope
import app.sud.result.ApiResult
import app.sud.sdk.SudSdkManager
import app.sud.util.MathUtils
import app.badge3.EntityCallbackTask
import app.badge3.ImageSizeFitter
import app.svga.LoadCallback
import app.badge3.NullCallbackTask
import app.badge3.SvgaCache
import app.svga.callback.SvgaLoadListener
import app.withdraw.AccountsAdapter
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.base.ThreadUtils
import tech.renlefen.mgp.core.SudInitSDKParamModel
import tech.renlefen.mgp.logger.SudLogger
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/** Runs one of several unrelated tasks, selected by [taskType]. */
class MultiTaskRunnable(
    val primaryArg: Any?,
    val secondaryArg: Any?,
    val tertiaryArg: Any?,
    val quaternaryArg: Any?,
    val quinaryArg: Any?,
    val taskType: Int
) : Runnable {

    /**
     * Type 4. The Long argument is dropped and not stored.
     */
    constructor(b1: RequestEnvelope, c1: String, l: Long, d: Any?, e: ReportRequest, f1: ResponseCallback) : this(b1, c1, d, e, f1, 4)

    /**
     * Type 0. The parameter order differs from storage: d goes to tertiaryArg and e to
     * quaternaryArg.
     */
    constructor(b1: AdminAdapter, c1: CachedFamilyState, e: AvatarPlaceholder, d: CachedFamilyState, f1: AvatarPlaceholder) : this(b1, c1, d, e, f1, 0)

    override fun run() {
        when (taskType) {
            0 -> {
                val b1 = primaryArg as AdminAdapter
                val config = SudInitSDKParamModel()
                // With no detection data the SDK is initialised with a default, empty parameter
                // model.
                val detection = b1.detection
                if (detection != null) {
                    config.context = detection.context
                    config.appId = detection.appId
                    config.appKey = detection.appKey
                    config.isTestEnv = detection.isTestEnv
                    config.userId = detection.userId
                }
                SudSdkManager.init(config, ActivityDailyTasksBinding(b1, secondaryArg as CachedFamilyState, quaternaryArg as AvatarPlaceholder, tertiaryArg as CachedFamilyState, quinaryArg as AvatarPlaceholder), quaternaryArg as AvatarPlaceholder, quinaryArg as AvatarPlaceholder)
            }
            1 -> {
                val b1 = primaryArg as ReportSender
                val c1 = secondaryArg as String
                val d = tertiaryArg as ResultRecord
                val e = quaternaryArg as ReportRequest
                val f1 = quinaryArg as ConnectionStarter?
                val apiResult = ApiResult(1)
                var fqsInfo = ""
                var url = ""
                var checker = ""
                var exception: Exception? = null
                try {
                    apiResult.code = 0
                    apiResult.message = "success"
                    fqsInfo = ReportSender.fetch(c1, d.baseUrl, e, b1.pendingParams, null)
                    val jSONObject = JSONObject(fqsInfo)
                    url = jSONObject.getString("url")
                    // An empty url sets code -1 but does not throw. The record below is only
                    // filled in when an exception occurs.
                    if (TextUtils.isEmpty(url)) {
                        apiResult.code = -1
                        apiResult.message = "url is null or empty"
                    }
                    val optJSONObject = jSONObject.optJSONObject("checker")
                    if (optJSONObject != null) {
                        checker = optJSONObject.optString("url")
                    }
                } catch (e2: Exception) {
                    exception = e2
                }
                if (exception != null) {
                    val fqs = "fqs error :" + LogUtils.getErrorInfo(exception)
                    SudLogger.e(ReportSender.TAG, fqs)
                    LogUtils.file("HttpService", fqs)
                    // An earlier -1 code is kept. Only a still-successful result gets the
                    // exception-derived code.
                    if (apiResult.code == 0) {
                        apiResult.code = MathUtils.toErrorCode(exception)
                        apiResult.message = exception.toString()
                    }
                    d.body = fqsInfo
                    d.code = apiResult.code
                    val message = apiResult.message
                    if (message != null) {
                        d.message = message
                    }
                }
                ApiCacheWriter.record(d)
                // The argument order matches how type 2 reads them: url goes to tertiaryArg and
                // checker to quinaryArg.
                ThreadUtils.postUITask(MultiTaskRunnable(b1, apiResult, url, f1, checker, 2))
            }
            2 -> {
                val b1 = primaryArg as ReportSender
                // The checker url is stored even when the connection starter is null.
                b1.checkerUrl = quinaryArg as String
                val config = quaternaryArg as ConnectionStarter?
                if (config != null) {
                    val fqsUrl = tertiaryArg as String
                    if (!TextUtils.isEmpty(fqsUrl)) {
                        b1.url = fqsUrl
                        config.start()
                    } else {
                        val sb = StringBuilder("getFQSInfo fail")
                        sb.append(" appId=").append(SudSdkManager.appId)
                        sb.append(" isTestEnv=").append(SudSdkManager.isTestEnv)
                        sb.append(" ").append(" ret_code=").append((secondaryArg as ApiResult).code)
                        sb.append(" null == getSDKTokenUrl || getSDKTokenUrl.isEmpty(), Please contact SUD, Open production environment service")
                        val message2 = (secondaryArg as ApiResult).message
                        if (message2 != null) {
                            sb.append(message2)
                        }
                        val result = (secondaryArg as ApiResult).code
                        val errorMsg = sb.toString()
                        // flags is read as the retry limit and timeout as the attempts so far. For
                        // example, with flags 3 and timeout 1, it retries with attempt 2. With
                        // flags 0 it fails at once.
                        val maxRetry = config.flags
                        if (maxRetry > 0) {
                            val retryCount = config.timeout
                            if (retryCount < maxRetry) {
                                config.manager.retry(config.context, config.token, config.gameId, config.testMode, retryCount + 1, maxRetry, config.listenerConfig, config.config)
                            } else {
                                config.manager.onFailure(result, errorMsg)
                            }
                        } else {
                            config.manager.onFailure(result, errorMsg)
                        }
                    }
                    // Pending params are cleared only when a starter was supplied.
                    b1.pendingParams = null
                }
            }
            3 -> {
                val f1 = quinaryArg as Condition
                val b1 = primaryArg as URL
                val c1 = secondaryArg as Ref.ObjectRef<String?>
                val d = tertiaryArg as String
                val e = quaternaryArg as ReentrantLock
                // Type 3 runs a GET whose JSON field named by d goes into c1. c1 is left unchanged
                // on any error.
                val httpURLConnection = b1.openConnection() as HttpURLConnection
                try {
                    val response = BufferedReader(InputStreamReader(httpURLConnection.inputStream, Charsets.UTF_8), 8192).readText()
                    httpURLConnection.inputStream.close()
                    val jSONObject = JSONObject(response)
                    c1.element = jSONObject.optString(d)
                } catch (e3: Exception) {
                    e3.message
                } finally {
                    // The waiting thread is always signalled, even on failure, so it never blocks
                    // forever. The signal is sent under the lock that the condition belongs to.
                    httpURLConnection.disconnect()
                    e.lock()
                    try {
                        f1.signal()
                    } finally {
                        e.unlock()
                    }
                }
            }
            4 -> {
                val d = (primaryArg as RequestEnvelope).dispatcher as RequestDispatcher
                val e = quinaryArg as ResponseCallback
                d.dispatch(secondaryArg as String, tertiaryArg, quaternaryArg as ReportRequest, e)
            }
            5 -> {
                // Type 5 refreshes only the rows whose selection or map entry changed. Two nulls
                // count as equal ids.
                val b1 = primaryArg as Int?
                val c1 = secondaryArg as Int?
                val z = b1 == c1
                val d = tertiaryArg as Map<*, *>
                val e = quaternaryArg as Map<*, *>
                val z2 = d !== e
                // The same ids and the same map instance mean nothing changed. Maps are compared
                // by reference, not by content.
                if (z && !z2) return
                val f1 = quinaryArg as AccountsAdapter
                if (!z) {
                    // Both the old and the new selected rows are refreshed, and ids not in the
                    // list are skipped.
                    val indexOfFirst = if (b1 != null) f1.getCurrentList().indexOfFirst { it.id == b1 } else -1
                    if (indexOfFirst >= 0) {
                        f1.refreshItem(indexOfFirst)
                    }
                    val indexOfFirst2 = if (c1 != null) f1.getCurrentList().indexOfFirst { it.id == c1 } else -1
                    if (indexOfFirst2 >= 0) {
                        f1.refreshItem(indexOfFirst2)
                    }
                }
                if (z2) {
                    val d2 = e.keys.union(d.keys)
                    if (!d2.isEmpty()) {
                        f1.getCurrentList().forEachIndexed { index, listItem ->
                            val pm = listItem.methodCode.trim().uppercase(Locale.US)
                            if (d2.contains(pm)) {
                                f1.refreshItem(index)
                            }
                        }
                    }
                }
            }
            else -> {
                val d = tertiaryArg as Context
                val key = quaternaryArg as String
                val cacheKey = primaryArg as String
                // The default type loads an SVGA file. A memory-cache hit answers at once on the
                // main handler.
                val mem = SvgaCache.memoryCache.get(cacheKey) as SVGAVideoEntity?
                val mainHandler = SvgaCache.mainHandler
                val callback = quinaryArg as SvgaLoadListener
                if (mem != null) {
                    mainHandler.post(EntityCallbackTask(callback, mem, 0))
                    return
                }
                val cached = secondaryArg as File?
                val fileExists = cached != null && cached.exists() && cached.length() > 0
                val fileSize = if (fileExists) cached!!.length() else 0L
                // A missing, empty or over-20,000,000-byte file reports a null result instead of
                // being decoded.
                if (!fileExists || fileSize > 20_000_000) {
                    mainHandler.post(NullCallbackTask(callback, 0))
                    return
                }
                val hasMem = SvgaCache.hasMemoryFor(fileSize, 2)
                // The semaphore is only tried when memory is enough. Waiting up to 20 seconds
                // blocks this worker thread.
                val acquired = hasMem && SvgaCache.loadSemaphore.tryAcquire(20, TimeUnit.SECONDS)
                if (!acquired) {
                    mainHandler.post(NullCallbackTask(callback, 0))
                    return
                }
                val cancelled = AtomicBoolean(false)
                // After 120 seconds the shared flag is set, so a late decode result can be
                // dropped.
                mainHandler.postDelayed(CancelTask(cancelled, 1), 120_000L)
                val callbackWrap = LoadCallback(cacheKey, cancelled, callback)
                try {
                    ImageSizeFitter.parserFor(d, cached!!).decode(FileInputStream(cached), cacheKey, SvgaCache.wrapDrawableCallback(callbackWrap), true, key)
                } catch (e: OutOfMemoryError) {
                    // Out of memory clears the whole SVGA cache before cancelling this load.
                    SvgaCache.clear()
                    callbackWrap.cancel()
                } catch (e: Exception) {
                    callbackWrap.cancel()
                }
            }
        }
    }
}
