package app.chat.model

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.splashscreen.SplashScreen
import androidx.fragment.app.FragmentResultListener
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.vip.center.SwitchFunction
import app.voice.room.LantaRenActionHandler3
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.feature.ticket_exchange.FendeViaActivity
import com.solvifen.app.ui.EntryActivity
import com.google.android.gms.tasks.OnSuccessListener
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * One class serves many callback interfaces; kind selects the branch where an interface is shared,
 * and delegate is cast to the type that branch expects, so a mismatched pair throws
 * ClassCastException.
 */
class DelegatingHandler(
    val delegate: Any,
    val kind: Int,
) :
    OnSuccessListener<Any?>,
    ActivityResultCallback<Any?>,
    T.d_2,
    FragmentResultListener,
    u9.e_2,
    OnApplyWindowInsetsListener,
    B0.s_2,
    W1.k_2,
    SplashScreen.KeepOnScreenCondition {
    override fun apply(value: Any?): Any? {
        // Serializes the value to a JSON string and returns its UTF-8 bytes.
        val json = tc.M_2.b.y(value as tc.L_2)
        return json.toByteArray(Charsets.UTF_8)
    }

    @Throws(IOException::class)
    fun upload(request: g6.t1_2): J0.g_2 {
        val config = delegate as v9.b_2
        val loggable = Log.isLoggable(Af.f_2.E("CctTransportBackend"), 4)
        val url = request.b as URL
        if (loggable) {
            String.format("Making request to: %s", url)
        }
        val httpURLConnection = url.openConnection() as HttpURLConnection
        // Connect timeout is fixed at 30 seconds, while the read timeout comes from config.
        httpURLConnection.connectTimeout = 30000
        httpURLConnection.readTimeout = config.g
        httpURLConnection.doOutput = true
        // Redirects are not followed here; 301, 302 and 307 are returned to the caller with the
        // Location URL instead.
        httpURLConnection.instanceFollowRedirects = false
        httpURLConnection.requestMethod = "POST"
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        // The body is always gzip-compressed below, so this header must match.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
        httpURLConnection.setRequestProperty("Content-Type", "application/json")
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
        val str = request.d as String?
        if (str != null) {
            // The API key header is sent only when the request carries one.
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str)
        }
        try {
            // Both streams are closed by use, which finishes the gzip trailer before the response
            // is read.
            httpURLConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gZIPOutputStream ->
                    val encoder = config.a
                    val body = request.c as w9.m_2
                    val writer = BufferedWriter(OutputStreamWriter(gZIPOutputStream))
                    val builder = encoder.a as ec.d_2
                    val encoderContext = ec.e_2(writer, builder.a, builder.b, builder.c, builder.d)
                    encoderContext.h(body)
                    encoderContext.j()
                    encoderContext.b.flush()
                }
            }
        } catch (e: ConnectException) {
            Af.f_2.w(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e
            )
            return J0.g_2(
                500, null, 0L
            )
        } catch (e2: UnknownHostException) {
            Af.f_2.w(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e2
            )
            return J0.g_2(
                500, null, 0L
            )
        } catch (e3: cc.b_2) {
            Af.f_2.w(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e3
            )
            return J0.g_2(
                400, null, 0L
            )
        } catch (e4: IOException) {
            Af.f_2.w(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e4
            )
            return J0.g_2(
                400, null, 0L
            )
        }
        val responseCode = httpURLConnection.responseCode
        if (Log.isLoggable(Af.f_2.E("CctTransportBackend"), 4)) {
            String.format("Status Code: %d", responseCode)
        }
        Af.f_2.o(
            httpURLConnection.getHeaderField("Content-Type"),
            "CctTransportBackend",
            "Content-Type: %s"
        )
        Af.f_2.o(
            httpURLConnection.getHeaderField("Content-Encoding"),
            "CctTransportBackend",
            "Content-Encoding: %s"
        )
        // A redirect result carries the target URL and a zero value in the last field.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return J0.g_2(
                responseCode,
                URL(httpURLConnection.getHeaderField("Location")),
                0L
            )
        }
        // Any other non-200 status returns with no body parsed.
        if (responseCode != 200) {
            return J0.g_2(
                responseCode, null, 0L
            )
        }
        return httpURLConnection.inputStream.use { inputStream ->
            val gZIPInputStream =
                if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
            gZIPInputStream.use { stream ->
                J0.g_2(
                    responseCode,
                    null,
                    w9.u_2.a(BufferedReader(InputStreamReader(stream))).a
                )
            }
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val gameKey = result.getString("game_key")
        // Null or blank game keys are ignored.
        if (gameKey != null && gameKey.isNotBlank()) {
            (delegate as LantaRenActionHandler3).invoke(gameKey)
        }
    }

    fun pauseTimer() {
        val controller = delegate as PullRefreshController
        val handler = controller.handler
        handler.removeCallbacks(controller.tickRunnable)
        controller.isPaused = true
        // Records the pause moment on the uptime clock, which does not advance during deep sleep.
        controller.pausedAt = SystemClock.uptimeMillis()
        controller.updateState(true)
        controller.timer.pause()
        controller.onPaused.invoke()
    }

    @Suppress("UNCHECKED_CAST")
    override fun a(time: Long, data: A0.z_2) {
        val owner = delegate as xb.d_2
        T0.a_2.d(time, data, owner.b as Array<T0.E_2>)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (delegate as (Any?) -> Unit).invoke(result)
    }

    override fun shouldKeepOnScreen(): Boolean {
        return (delegate as EntryActivity).navigationPending
    }

    override fun onActivityResult(result: Any?) {
        when (kind) {
            2 -> {
                val granted = result as Boolean
                val request = delegate as PermissionRequest
                val callback = request.pendingCallback as SwitchFunction?
                request.pendingCallback = null
                callback?.invoke(granted)
            }

            else -> {
                // A null Uri, such as from a cancelled picker, sends nothing.
                val uri = result as Uri?
                if (uri != null) {
                    (delegate as SupportChatActivity).sendMessage(
                        "",
                        uri.toString()
                    )
                }
            }
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        when (kind) {
            8 -> {
                val topInset =
                    insets.getInsets(1).top
                val activity = delegate as FendeViaActivity
                val toolbar = activity.binding.toolbar as Toolbar
                toolbar.setPadding(
                    toolbar.getPaddingLeft(),
                    topInset,
                    toolbar.getPaddingRight(),
                    toolbar.getPaddingBottom()
                )
                val toolbarHeight =
                    (56f * activity.getResources().displayMetrics.density).toInt()
                val layoutParams = toolbar.layoutParams
                val targetHeight = toolbarHeight + topInset
                // Only reassigns layout params when the height changes, avoiding a relayout on
                // every insets pass.
                if (layoutParams.height != targetHeight) {
                    layoutParams.height = targetHeight
                    toolbar.setLayoutParams(layoutParams)
                }
                return insets
            }

            else -> {
                val systemBars = insets.getInsets(519)
                val baseActivity = delegate as BaseActivity
                val swipeEnabled = baseActivity.isSwipeEnabled()
                v.setPadding(
                    v.paddingLeft,
                    v.paddingTop,
                    v.paddingRight,
                    if (swipeEnabled) systemBars.bottom else v.paddingBottom
                )
                // When swipe is enabled the bottom bar inset is consumed here so children do not
                // apply it again.
                return if (swipeEnabled) {
                    insets.inset(0, 0, 0, systemBars.bottom)
                } else {
                    insets
                }
            }
        }
    }
}
