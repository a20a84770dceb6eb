package app.delegate

import A0.D_2
import A0.k_2
import B5.m_2
import B7.P3_2
import G0.i_2
import H1.L0_2
import H1.M0_2
import H1.U_2
import K0.s_2
import R0.x_2
import R0.y_2
import R1.e_2
import R1.f_2
import W.d_2
import W.g_2
import Xe.j_2
import app.banner.CooldownTracker
import app.color.ColorParser
import app.games.cardgame.MultiCallback
import avatar.upload.ClaimRequest
import avatar.upload.ResultCallback
import avatar.upload.UploadStep
import la.h_2
import x0.H_2
import x0.p_2

import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.util.SparseArray
import android.view.ContentInfo
import android.view.View
import android.widget.Toast

import com.android.billingclient.api.ProxyBillingActivityV2
import com.solvifen.app.R
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

import java.io.File
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeoutException

import org.json.JSONException
import org.json.JSONObject

class DelegatingAdapter : cf.a_2, Ka.a_2, M0_2, J0.c_2, ResultCallback, la.c_2<Any?>, androidx.activity.result.ActivityResultCallback<Any?>, x_2, f_2, d_2 {
    @JvmField
    var delegate: Any? = null

    companion object {
        @JvmField
        @Volatile
        var instance: DelegatingAdapter? = null

        @JvmStatic
        fun createPath(adapter: DelegatingAdapter, bounds: RectF): Path {
            val path = Path()
            adapter.fillPath(bounds, path)
            return path
        }

        // Number of bytes needed to encode the value as a varint.
        @JvmStatic
        fun varint32Size(value: Int): Int {
            // Each varint byte carries 7 payload bits, so these masks test whether the value fits
            // in 7, 14, 21 or 28 bits. A negative int sets the top bit and falls through to 5. For
            // example, 300 clears the 14-bit mask and needs 2 bytes.
            if ((value and 0x7f.inv()) == 0) {
                return 1
            }
            if ((value and 0x3fff.inv()) == 0) {
                return 2
            }
            if ((value and 0x1fffff.inv()) == 0) {
                return 3
            }
            // This mask keeps bits 28 to 31, so a zero result means the value fits in 28 bits.
            if ((value and 0xf0000000.toInt()) == 0) {
                return 4
            }
            return 5
        }
    }

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    // The mode selects which backing object this adapter wraps.
    constructor(mode: Int, flag: Boolean) {
        // Any mode not listed falls back to a plain HashSet. The flag has no effect.
        delegate = when (mode) {
            2 -> ColorParser(5)
            6 -> CooldownTracker(600.0f)
            15 -> MultiCallback(2)
            18 -> LinkedHashSet<Any?>()
            else -> HashSet<Any?>()
        }
    }

    constructor(view: View) {
        // From API 30 the wrapper keeps a reference to the view. Older versions take the other
        // path.
        delegate = if (Build.VERSION.SDK_INT >= 30) {
            W.v_2(view).apply { b = view }
        } else {
            Ad.a_2(view)
        }
    }

    constructor()

    constructor(data: ClipData, source: Int) {
        delegate = i_2.o(data, source)
    }

    fun fillPath(bounds: RectF, out: Path) {
        out.reset()
        val width = bounds.width()
        val height = bounds.height()
        var n = 0
        val data = delegate as FloatArray
        // Each point is stored as (relative x, x offset, relative y, y offset).
        while (n < data.size) {
            val e = bounds.left + data[n] * width + data[n + 1]
            val f = bounds.top + data[n + 2] * height + data[n + 3]
            // The first point starts the contour and later points connect to it. An empty array
            // still calls close() on an empty path.
            if (n == 0) {
                out.moveTo(e, f)
            } else {
                out.lineTo(e, f)
            }
            n += 4
        }
        out.close()
    }

    override fun n(task: h_2<Any?>) {
        (delegate as CountDownLatch).countDown()
    }

    override fun p(error: y_2) {
        val renderer = delegate as R0.e_2
        renderer.M0 = renderer.b(error, error.a, false, 7001)
    }

    override fun onTarget(target: ClaimRequest) {
        val activity = delegate as LantaRenBackgroundActivity
        Toast.makeText(activity, R.string.voice_room_bg_download_fail, Toast.LENGTH_LONG).show()
        activity.fetchMineBackdrops(false)
    }

    override fun h(path: File?, d: Long, type: Any?, state: p2.e_2) {
        if (path != null && (delegate as Ae.g_2).h(type)) {
            val k = path.absolutePath
            Ya.b_2.q("processor onDownloadSuccess:", k, "RealSudGameCoreManager")
            bf.a_2.a.execute(Ae.f_2(this, k, path, d, type, state))
        } else {
            state.v(null)
        }
    }

    override fun f(viewType: Int): U_2 {
        val wrappers = (delegate as SparseArray<*>).get(viewType) as List<*>?
        if (wrappers != null && wrappers.isNotEmpty()) {
            return wrappers[0] as U_2
        }
        throw IllegalArgumentException("Cannot find the wrapper for global view type $viewType")
    }

    override fun build(): g_2 {
        return g_2(m_2((delegate as ContentInfo.Builder).build()))
    }

    override fun g(type: U_2): L0_2 {
        return p2.c_2(this, 8, type)
    }

    override fun onStep(progress: UploadStep?) {
        val activity = delegate as LantaRenBackgroundActivity
        if (progress == null) {
            val dialog = activity.dialog
            if (dialog != null && dialog.isShowing) {
                // dismiss can throw once the window is gone. The reference is cleared either way
                // so the next step creates a fresh dialog.
                runCatching { dialog.dismiss() }
            }
            activity.dialog = null
        } else {
            val dialog = activity.dialog
            // If a dialog is already showing, no second one is stacked on top of it.
            if (dialog != null && dialog.isShowing) return

            val dialog2 = Dialog(activity)
            dialog2.setContentView(R.layout.dialog_material_progress)
            // The dialog cannot be cancelled, so it goes away only when a null step arrives.
            dialog2.setCancelable(false)
            val window = dialog2.window
            if (window != null) {
                // A transparent background with MATCH_PARENT (-1) on both sides makes the progress
                // layout cover the whole screen.
                window.setBackgroundDrawable(ColorDrawable(0))
                window.setLayout(-1, -1)
            }
            dialog2.show()
            activity.dialog = dialog2
        }
    }

    override fun i(newTypeface: Typeface?) {
        val helper = delegate as Fa.e_2
        if (helper.o(newTypeface)) {
            helper.i(false)
        }
    }

    override fun setExtras(extras: Bundle?) {
        W.c_2.l(delegate as ContentInfo.Builder, extras)
    }

    override fun e(uri: Uri?) {
        W.c_2.k(delegate as ContentInfo.Builder, uri)
    }

    override fun j(flags: Int) {
        i_2.x(delegate as ContentInfo.Builder, flags)
    }

    override fun k(o1: Any?) {
        val result = o1 as j.a_2
        val activity = delegate as ProxyBillingActivityV2
        val intent: Intent? = result.b
        var extras = intent?.extras
        val resultCode: Int = result.a
        val log: String = "ProxyBillingActivityV2"
        // -1 is Activity.RESULT_OK. Any other result code is reported to the receiver as an error
        // reason in the extras, even when the flow returned none.
        if (resultCode != -1) {
            if (extras == null) {
                extras = Bundle()
            }
            com.google.android.gms.internal.play_billing.r_2.h(log, "External offer flow finished with resultCode: $resultCode")
            extras.putInt("INTERNAL_LOG_ERROR_REASON", 134)
            extras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "External offer flow finished with error resultCode: $resultCode")
        }
        val t1 = com.google.android.gms.internal.play_billing.r_2.e(intent, log)
        val i: Int = t1.a
        val bundle: Bundle? = extras
        // The receiver may be absent. The activity still finishes so the proxy flow never stays on
        // screen.
        val resultReceiver = activity.S
        if (resultReceiver != null) {
            resultReceiver.send(i, bundle)
        } else {
            com.google.android.gms.internal.play_billing.r_2.h(log, "External offer flow result receiver is null")
        }
        if (i != 0) {
            val sb = StringBuilder("External offer flow finished with billing responseCode: ")
            sb.append(i)
            com.google.android.gms.internal.play_billing.r_2.h(log, sb.toString())
        }
        activity.finish()
    }

    override fun l() {
        val renderer = delegate as R0.e_2
        if (renderer.f1 != null) {
            renderer.H0(0, 1)
        }
    }

    override fun m(): String {
        return (delegate as T1.e_2).b
    }

    fun incrementCounters(tableIds: Set<Int>) {
        // This return skips the retry loop and the array copy when there is nothing to increment.
        if (tableIds.isEmpty()) return
        // Retry until the compare-and-set succeeds.
        while (true) {
            val counters = delegate as kotlinx.coroutines.flow.MutableStateFlow<IntArray>
            val current = counters.value
            // A fresh array is built on every attempt, so a failed compare-and-set never leaves a
            // half-updated array visible.
            val updated = IntArray(current.size) { index ->
                if (tableIds.contains(index)) current[index] + 1 else current[index]
            }
            // Compare-and-set against the snapshot read above. If another writer changed the
            // value, the loop rereads it and rebuilds the array.
            if (counters.h(current, updated)) break
        }
    }

    fun writeMessage(bytes: Xe.m_2) {
        (delegate as j_2).E0(bytes)
    }

    override fun onFailure(type: Int, error: Exception?) {
        val activity = delegate as LantaRenBackgroundActivity
        Toast.makeText(activity, type, Toast.LENGTH_LONG).show()
        activity.fetchMineBackdrops(false)
    }

    fun writeVarint32(value: Int) {
        var i = value
        while (true) {
            val sink = delegate as j_2
            // When no bits above the low 7 remain, this byte goes out without the continuation bit
            // and ends the varint.
            if ((i and 0x7F.inv()) == 0) {
                sink.G0(i)
                return
            }
            // Low 7 bits with the continuation bit 0x80 set. For 300 this writes 0xAC and then
            // 0x02.
            sink.G0(i and 0x7F or 0x80)
            // The unsigned shift lets negative values terminate, since it shifts zeros in. An int
            // -1 takes five bytes.
            i = i ushr 7
        }
    }

    fun writeVarint64(value: Long) {
        var l = value
        while (true) {
            val sink = delegate as j_2
            // This is the same scheme on 64 bits, so a negative long takes ten bytes.
            if ((l and 0x7FL.inv()) == 0L) {
                sink.G0(l.toInt())
                return
            }
            // Only the low 7 bits of the long matter here, so truncating to int before masking is
            // exact.
            sink.G0((l.toInt() and 0x7F) or 0x80)
            l = l ushr 7
        }
    }

    override fun a(program: e_2) {
        val query = delegate as T1.e_2
        val i: Int = query.d.size
        // Index 0 is skipped, so binding positions start at 1. The type code at each index picks
        // which parallel array holds the value. Any other code binds nothing.
        for (t in 1 until i) {
            when (query.d[t]) {
                1 -> program.d(t, query.e[t])
                2 -> program.x(t, query.f[t])
                // Codes 3 and 4 require a non-null entry at that index, or the call throws.
                3 -> program.r(t, query.g[t]!!)
                4 -> program.L(t, query.h[t]!!)
                5 -> program.e(t)
            }
        }
    }

    override fun b() {
        val renderer = delegate as R0.e_2
        val surface = renderer.f1
        // Without a surface nothing is posted and the flag is left unchanged.
        if (surface != null) {
            val dispatcher = renderer.U0
            val handler = dispatcher.b as Handler?
            if (handler != null) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // The timestamp is taken before posting, so it records when the event happened
                // rather than when the handler runs it.
                handler.post(P3_2(dispatcher, surface, elapsedRealtime, 2))
            }
            renderer.i1 = true
        }
    }

    fun getCodecSupportForVideo(p: p_2): Int {
        val mediaType: String? = p.n
        if (mediaType != null && H_2.i(mediaType)) {
            val sdkInt = A0.H_2.a
            when (mediaType) {
                "image/avif" ->
                    if (sdkInt >= 34) return F0.f_2.a(4, 0, 0, 0)
                "image/heic", "image/heif" ->
                    if (sdkInt >= 26) return F0.f_2.a(4, 0, 0, 0)
                "image/jpeg", "image/webp", "image/bmp", "image/png" ->
                    return F0.f_2.a(4, 0, 0, 0)
            }
            return F0.f_2.a(1, 0, 0, 0)
        }
        return F0.f_2.a(0, 0, 0, 0)
    }

    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): Wb.a_2 {
        val version = json.getInt("settings_version")
        // Only settings version 3 gets its own transform. Every other version, including newer
        // ones, falls back to the default transform after logging.
        val transform: Wb.b_2 = if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version $version. Using default settings values.", null)
            O3.f_2(18)
        } else {
            O3.k_2(18)
        }
        return transform.o(delegate as O3.f_2, json)
    }

    fun handleUncaughtException(settings: Q4.c_2, t: Thread, e: Throwable) {
        val handler = delegate as Ob.l_2
        // Holding the handler's lock serialises concurrent crashes, so reports are queued one at a
        // time.
        synchronized(handler) {
            Objects.toString(e)
            t.name
            Log.isLoggable("FirebaseCrashlytics", 3)
            Fb.b_2.H()
            val time = System.currentTimeMillis()
            val worker = handler.e.a
            val call = Ob.j_2(handler, time, e, t, settings)
            // The new task is chained after the worker's current tail under its lock, which keeps
            // queued work in order.
            val task = synchronized(worker.b) {
                val next = worker.c.c(worker.a, s_2(call, 16))
                worker.c = next
                next
            }
            // A timeout or failure while waiting is only logged, so handling the crash never
            // throws a second exception.
            try {
                Ob.x_2.a(task)
            } catch (e2: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e2: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e2)
            }
        }
    }

    fun validateAndQueueUpload(timeUs: Long, fileSize: Long) {
        val session = delegate as D1.d0
        Objects.requireNonNull(session.o)
        // Negative times are rejected except Long.MIN_VALUE + 1 (-9223372036854775807), which this
        // check allows.
        k_2.e(timeUs >= 0L || timeUs == -9223372036854775807L)
        // A size of -1 passes the check, and so does any positive size. Zero and other negatives
        // fail.
        val validSize = fileSize > 0L || fileSize == -1L
        k_2.d("Invalid file size = $fileSize", validSize)
        val loader = session.p
        Objects.requireNonNull(loader)
        // This call on the loader comes before message 4 is sent to its handler.
        loader.c()
        val handler = loader.j
        Objects.requireNonNull(handler)
        val message = D_2.b()
        message.a = handler.a.obtainMessage(4, 0, 0, null)
        message.b()
    }
}
