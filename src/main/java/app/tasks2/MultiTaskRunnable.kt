package app.tasks2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.Surface
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.badge3.DecodeWaiter
import app.badge3.SvgaCache
import com.unity3d.player.UnityPlayer
import java.util.Timer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.engine.hub.real.unitymp.service.SudUnityService
import tech.renlefen.mgp.logger.SudLogger
import v3.u_2

/**
 * One runnable type for many tasks: loggingLevel selects the branch, and direction and
 * workInfoPojo are cast to whatever that branch expects.
 */
internal class MultiTaskRunnable(
    @JvmField val direction: Any?,
    @JvmField val loggingLevel: Int,
    @JvmField val workInfoPojo: Any?,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (loggingLevel) {
            0 -> {
                val worker = direction as ConstraintTrackingWorker
                val networkState = workInfoPojo as nb.s_2<Nothing>
                // The flag is checked under the worker's lock so that the future gets exactly one
                // outcome.
                synchronized(worker.f) {
                    if (worker.g) {
                        val future = worker.future
                        future.j(g2.l_2())
                    } else {
                        worker.future.l(networkState)
                    }
                }
            }
            1 -> {
                val callbacks = direction as ArrayList<Pair<*, *>>
                val requests = workInfoPojo as v3.D_2
                // Pair callbacks run before the response callbacks queued on the requests.
                for (pair in callbacks) {
                    val first = pair.first as v3.x_2
                    val second = pair.second
                    first.a(second as v3.E_2)
                }
                for (responseCallback in requests.d as ArrayList<v3.d_2>) {
                    responseCallback.a.run()
                }
            }
            2 -> {
                val accessTokenAppId = direction as w3.b_2
                val appEvent = workInfoPojo as w3.e_2
                if (!T3.a_2.b(w3.i_2::class.java)) {
                    try {
                        val collection = w3.i_2.a
                        synchronized(collection) {
                            val events = collection.d(accessTokenAppId)
                            events?.a(appEvent)
                        }
                        // A flush is forced once more than 100 events are queued, unless the flush
                        // mode is 2; otherwise a single flush is scheduled 15 seconds out if none
                        // is pending.
                        if (ud.d_2.i() != 2 && w3.i_2.a.c() > 100) {
                            w3.i_2.d(5)
                        } else if (w3.i_2.c == null) {
                            w3.i_2.c = w3.i_2.b.schedule(w3.i_2.d, 15L, TimeUnit.SECONDS)
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, w3.i_2::class.java)
                    }
                }
            }
            3 -> {
                val accessTokenAppId = direction as w3.b_2
                val appEvents = workInfoPojo as w3.t_2
                if (!T3.a_2.b(w3.i_2::class.java)) {
                    try {
                        w3.j_2.A(accessTokenAppId, appEvents)
                    } catch (e: Throwable) {
                        T3.a_2.a(e, w3.i_2::class.java)
                    }
                }
            }
            4 -> {
                val appEvent2 = direction as Context
                val obj = workInfoPojo as w3.k_2
                val appEvent2Bundle = Bundle()
                val classNames = arrayOf(
                    "com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share",
                    "com.facebook.places.Places", "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices", "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService",
                )
                val keys = arrayOf(
                    "core_lib_included", "login_lib_included", "share_lib_included",
                    "places_lib_included", "messenger_lib_included", "applinks_lib_included",
                    "marketing_lib_included", "gamingservices_lib_included", "all_lib_included",
                    "billing_client_lib_included", "billing_service_lib_included",
                )
                var i = 0
                // The two arrays line up by index; for example, if only core and login are
                // present, the mask is 0b11 = 3.
                for (i2 in 0 until 11) {
                    val className = classNames[i2]
                    val key = keys[i2]
                    try {
                        Class.forName(className)
                        appEvent2Bundle.putInt(key, 1)
                        i = i or (1 shl i2)
                    } catch (e: ClassNotFoundException) {
                        // The kit is not on the classpath; its bit stays unset.
                    }
                }
                val sharedPreferences = appEvent2.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                // The initialize event is logged only when the set of detected kits differs from
                // the stored mask.
                if (sharedPreferences.getInt("kitsBitmask", 0) != i) {
                    sharedPreferences.edit().putInt("kitsBitmask", i).apply()
                    obj.g("fb_sdk_initialize", appEvent2Bundle)
                }
            }
            5 -> {
                val view = direction as View
                val callback = workInfoPojo as x3.d_2
                if (!T3.a_2.b(x3.d_2::class.java)) {
                    try {
                        if (view is EditText) {
                            callback.b(view)
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, x3.d_2::class.java)
                    }
                }
            }
            6 -> {
                val service = (direction as xf.e_2).f
                val corePath = workInfoPojo as String
                service.mCorePath = corePath
                service.intentStartUnityPlayerActivity(corePath)
            }
            7 -> {
                val handler = direction as xf.e_2
                val tag = SudUnityService._TAG
                val surface = workInfoPojo as Surface
                SudLogger.d(tag, "setSurface:$surface")
                LogUtils.file("SudUnityService", "setSurface$surface")
                val unityPlayer = handler.f.mUnityPlayer
                if (unityPlayer != null) {
                    try {
                        // Reflection reaches a non-public player method; any failure is logged and
                        // not rethrown.
                        val method = UnityPlayer::class.java.getDeclaredMethod(
                            "updateDisplayInternal",
                            Integer.TYPE,
                            Surface::class.java,
                        )
                        method.isAccessible = true
                        val result = method.invoke(unityPlayer, 0, surface)
                        SudLogger.d(kd.a_2.b, "callUpdateDisplayInternal:$result")
                        LogUtils.file("SudMPUnityPlayer", "callUpdateDisplayInternal:$result")
                    } catch (e: Exception) {
                        SudLogger.e(kd.a_2.b, "\u5f02\u5e38 callUpdateDisplayInternal:" + LogUtils.getErrorInfo(e))
                        LogUtils.file(
                            "SudMPUnityPlayer",
                            "\u5f02\u5e38 callUpdateDisplayInternal:" + LogUtils.getErrorInfo(e),
                        )
                    }
                }
            }
            8 -> {
                val events = workInfoPojo as List<Nothing>
                val retryCodes = y3.g_2.a
                val code = direction as Int?
                if (!retryCodes.contains(code) && y3.g_2.b.contains(code)) {
                    // After 5 re-queues the queue is cleared and the counter reset, which caps the
                    // retries.
                    if (y3.g_2.e >= 5) {
                        y3.g_2.b().clear()
                        y3.g_2.e = 0
                    } else {
                        y3.g_2.b().addAll(0, events)
                        y3.g_2.e++
                    }
                }
            }
            // The compareAndSet makes the cleanup run once even if this is posted several times.
            9 -> if ((direction as AtomicBoolean).compareAndSet(false, true)) {
                // Releasing can throw if the lock was not held; that failure is ignored so the key
                // cleanup still runs.
                runCatching {
                    SvgaCache.decodeLock.release()
                }
                val key = workInfoPojo as String
                SvgaCache.loadingKeys.remove(key)
                SvgaCache.pendingRequests.remove(key)
            }
            10 -> {
                for (request in direction as List<DecodeWaiter>) {
                    val imageView = request.imageView
                    // Skips views whose tag no longer matches this key, because the view has been
                    // reused for another request.
                    if (imageView.getTag(2131364707) == workInfoPojo as String) {
                        if (SvgaCache.isViewActive(imageView)) {
                            imageView.clearAnimation()
                            imageView.setImageDrawable(null)
                            imageView.visibility = 4
                            val function0 = request.onCleared
                            // Re-checks that the view is active before calling back.
                            if (function0 != null && SvgaCache.isViewActive(imageView)) {
                                function0.invoke()
                            }
                        }
                    }
                }
            }
            11 -> {
                val eventName = direction as String
                val parameters = workInfoPojo as Bundle
                if (!T3.a_2.b(z3.c_2::class.java)) {
                    try {
                        val context = u_2.getApplicationContext()
                        w3.k_2(context, null).d(eventName, parameters)
                    } catch (e: Throwable) {
                        T3.a_2.a(e, z3.c_2::class.java)
                    }
                }
            }
            12 -> {
                val indexer = direction as z3.k_2
                val task = workInfoPojo as z3.j_2
                if (!T3.a_2.b(z3.k_2::class.java)) {
                    try {
                        try {
                            val timer = indexer.c
                            // Replaces any running timer, so only one indexing job ticks every
                            // 1000 ms; clearing d forces the next tree to be sent.
                            timer?.cancel()
                            indexer.d = null
                            val timer2 = Timer()
                            timer2.scheduleAtFixedRate(task, 0L, 1000L)
                            indexer.c = timer2
                        } catch (e: Exception) {
                            Log.e(z3.k_2.e, "Error scheduling indexing job", e)
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, z3.k_2::class.java)
                    }
                }
            }
            13 -> {
                val tree = direction as String
                val indexer = workInfoPojo as z3.k_2
                if (!T3.a_2.b(z3.k_2::class.java)) {
                    try {
                        val bytes = tree.toByteArray(Charsets.UTF_8)
                        val hash = O3.I_2.v("MD5", bytes)
                        val accessToken = I1.C_2.o()
                        // The tree is sent only when its hash differs from the last one sent, or
                        // when no hash could be made.
                        if (hash == null || hash != indexer.d) {
                            indexer.b(be.L_2.b(tree, accessToken, u_2.b()), hash)
                        }
                    } catch (e: Throwable) {
                        T3.a_2.a(e, z3.k_2::class.java)
                    }
                }
            }
            else -> {
                val activity = direction as Activity
                // Focus is requested only while the activity is alive and the layout is attached.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val frameLayout: View = workInfoPojo as FrameLayout
                    if (frameLayout.isAttachedToWindow) {
                        frameLayout.requestFocus()
                        frameLayout.requestFocusFromTouch()
                    }
                }
            }
        }
    }
}
