package sdk.gameimpl

import com.solvifen.app.R
import E0.M_2
import H1.K0_2
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.core.view.WindowInsetsCompat
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.database.SQLException
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.os.Trace
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsAnimation
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.lifecycle.E_2
import com.google.android.gms.internal.play_billing.B1_2
import com.google.android.gms.internal.play_billing.D1_2
import com.google.android.gms.internal.play_billing.E1_2
import com.google.android.gms.internal.play_billing.f1_2
import com.google.android.gms.internal.play_billing.g1_2
import com.google.android.gms.internal.play_billing.i1_2
import com.google.android.gms.internal.play_billing.k1_2
import com.google.android.gms.internal.play_billing.l1_2
import com.google.android.gms.internal.play_billing.m1_2
import com.google.android.gms.internal.play_billing.o1_2
import com.google.android.gms.internal.play_billing.p1
import com.google.android.gms.internal.play_billing.q1_2
import com.google.android.gms.internal.play_billing.t1_2
import com.google.android.gms.internal.play_billing.v1_2
import com.google.android.gms.internal.play_billing.w1_2
import com.google.android.gms.internal.play_billing.x1_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import common.HolderCallback
import data.ContextDataSource
import data.DataRepository
import data.DataService
import download.PkgTaskListener
import engine.EngineConfig
import engine.EngineDispatcher
import app.engine.EngineHost
import g2.u_2
import java.io.IOException
import retrofit2.Response
import app.dispatch4.m_2
import preload.GameInfoCallback
import preload.PreloadPackageType
import prefs.PrefsInitializer
import report.ReportEvent
import app.crypto.stream.Reporter
import report.RequestTimer
import sdk.SudCore
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.base.ThreadUtils
import tech.renlefen.mgp.core.ISudGamePkgPreload
import tech.renlefen.mgp.core.ISudListenerPreloadMGPkg
import tech.renlefen.mgp.core.PkgDownloadStatus
import tech.renlefen.mgp.logger.SudLogger
import x0.s_2

/**
 * One holder type for many roles. kind, fixed by the constructor, decides what first and second
 * hold. Each method casts them for its own kind, so calling it on a holder of another kind throws
 * ClassCastException.
 */
class TaggedHolder : ISudGamePkgPreload, x0.r_2, androidx.core.view.OnApplyWindowInsetsListener, K0.k_2, Q2.w_2, PkgTaskListener, bb.g_2, g2.v_2, Ze.a_2,
    retrofit2.Callback<Any?> {

    val kind: Int

    var first: Any? = null

    var second: Any? = null

    constructor(marker: Char, kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, marker: Byte) {
        this.kind = kind

        when (this.kind) {
            5 -> {
                val defaultContext = EGL14.EGL_NO_CONTEXT
                val contexts = ArrayList<EGLContext>()
                first = defaultContext
                second = contexts
            }
            8 -> {
                val valueTable = y.i_2(0)
                val orderList = y.g_2()
                first = valueTable
                second = orderList
            }
            27 -> {
                first = E_2()
                second = r2.j_2()
                // Runs after both fields are set, because handleEvent casts both.
                handleEvent(g2.v_2.M)
            }
            else -> {
                first = p2.c_2(Na.e_2(2))
                second = p2.c_2(hc.e_2(1))
            }
        }
    }

    constructor(context: Context, kind: Int) {
        this.kind = kind

        when (this.kind) {
            3 -> {
                val dispatcher = EngineDispatcher(context, 0)
                val config = EngineConfig(context, dispatcher)
                val renderer = EngineHost(context, dispatcher)
                first = config
                second = renderer
            }
            17 -> {
                R9.q_2.e(context)
                val resources = context.resources
                first = resources
                // second is the package name later passed to getIdentifier in getStringResource.
                second = resources.getResourcePackageName(2131886617)
            }
            24 -> {
                first = context.applicationContext
                // Lazy, so the preferences are not opened until first used.
                second = lazy(PrefsInitializer(this, 22))
            }
            else -> {
                first = HashMap<Long, PreloadEntry>()
                second = HolderCallback(this, 13)
                val applicationContext = context.applicationContext
                // The first such construction also creates the shared kind-3 holder from the
                // application context. Later ones keep the existing current.
                if (current == null) {
                    current = TaggedHolder(applicationContext, 3)
                }
            }
        }
    }

    constructor(firstValue: Any?, kind: Int, secondValue: Any?) {
        this.kind = kind
        first = firstValue
        second = secondValue
    }

    /**
     * Argument order is second, then first. The Boolean only selects this overload.
     */
    constructor(secondValue: Any?, marker: Boolean, firstValue: Any?, kind: Int) {
        this.kind = kind
        second = secondValue
        first = firstValue
    }

    constructor(context: Context, loggingContext: q1_2) {
        this.kind = 14
        val logger = M_2(3, false)

        try {
            x9.o.b(context)
            logger.c = x9.o.a().c(v9.a_2.e).a("PLAY_BILLING_LIBRARY", u9.c_2("proto"), O3.k_2(6))
        } catch (t: Throwable) {
            logger.b = true
        }

        second = logger
        first = loggingContext
    }

    constructor(field: Cc.a_2) {
        this.kind = 4
        first = field
        val generators = ArrayList<Cc.b_2>()
        second = generators
        // Seeds the cache with the constant polynomial 1 so generators[d] has degree d.
        generators.add(Cc.b_2(field, intArrayOf(1)))
    }

    constructor(trackType: Int) {
        this.kind = 10
        val callbackThreadSupplier = K0.c_2(trackType, 0)
        val queueingThreadSupplier = K0.c_2(trackType, 1)
        first = callbackThreadSupplier
        second = queueingThreadSupplier
    }

    constructor(canvas: Canvas) {
        this.kind = 13
        first = canvas
        second = Paint(5)
    }

    constructor(colors: IntArray) {
        this.kind = 26
        first = colors
        val remap = IntArray(32768) { -1 }
        second = remap
        // Palette size must be 1..256. remap starts at -1 in every slot.
        require(1 <= (first as IntArray).size && (first as IntArray).size < 257) { "Failed requirement." }
    }

    constructor(colors: ArrayList<*>, positions: ArrayList<*>) {
        kind = 11

        val arrayLengths = colors.count()

        first = IntArray(arrayLengths)
        second = FloatArray(arrayLengths)

        // positions needs at least as many entries as colors. Elements must be Int and Float, or
        // the casts throw.
        for (i in 0 until arrayLengths) {
            (first as IntArray)[i] = colors[i] as Int
            (second as FloatArray)[i] = positions[i] as Float
        }
    }

    constructor(startColor: Int, endColor: Int) {
        this.kind = 11
        first = intArrayOf(startColor, endColor)
        // Two colors get stops 0 and 1; the three-color form adds a middle stop at 0.5.
        second = floatArrayOf(0.0f, 1.0f)
    }

    constructor(bounds: WindowInsetsAnimation.Bounds) {
        this.kind = 19

        first = N.c_2.c(bounds.lowerBound)
        second = N.c_2.c(bounds.upperBound)
    }

    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        this.kind = 11
        first = intArrayOf(startColor, centerColor, endColor)
        second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    constructor(descriptor: jb.n0_2, values: IntArray) {
        this.kind = 2
        first = jb.P_2.q(descriptor)
        second = values
    }

    override fun a(): Any = when (kind) {
        22 -> {
            val context = ((first as HolderCallback).contextModule as K0.h_2).a
            val service = (second as bb.f_2).a()
            ContextDataSource(context, service as DataService)
        }

        else -> {
            val source = (first as bb.f_2).a()
            val service = (second as bb.f_2).a()
            DataRepository(source as ContextDataSource, service as DataService)
        }
    }

    /**
     * Every context created here shares with first and is recorded so L can reach it.
     */
    override fun r(display: EGLDisplay, version: Int, configAttributes: IntArray): EGLContext {
        val sharedContext = A0.k_2.r(first as EGLContext, display, version, configAttributes)
        (second as ArrayList<EGLContext>).add(sharedContext)
        return sharedContext
    }

    override fun L(display: EGLDisplay) {
        // The list is not cleared here, so a second call repeats for the same contexts.
        repeat((second as ArrayList<EGLContext>).size) { index ->
            A0.k_2.y((second as ArrayList<EGLContext>)[index], display)
        }
    }

    override fun z(
        display: EGLDisplay,
        surface: Any,
        colorTransfer: Int,
        isEncoderInputSurface: Boolean
    ): EGLSurface {
        var eglColorSpaceAttribute: IntArray = A0.k_2.e
        val eglSurfaceAttributes: IntArray
        // Transfers 3 and 10 use the standard surface attributes A0.k_2.a. Transfers 6 and 7 use
        // A0.k_2.b, and any other value throws. Encoder input surfaces keep color space A0.k_2.e.
        if (colorTransfer != 3 && colorTransfer != 10) {
            if (colorTransfer != 7 && colorTransfer != 6) {
                throw IllegalArgumentException("Unsupported color transfer: " + colorTransfer)
            }
            eglSurfaceAttributes = A0.k_2.b
            if (!isEncoderInputSurface) {
                // Transfer 6 takes the PQ path, which needs A0.H_2.a of at least 33 and the PQ
                // extension. Transfer 7 needs only the HLG extension. A missing requirement throws
                // A0.j_2 rather than falling back.
                if (colorTransfer == 6) {
                    if (A0.H_2.a < 33 || !A0.k_2.J("EGL_EXT_gl_colorspace_bt2020_pq")) {
                        throw A0.j_2("BT.2020 PQ OpenGL output isn't supported.")
                    }
                    eglColorSpaceAttribute = A0.k_2.c
                } else {
                    if (!A0.k_2.J("EGL_EXT_gl_colorspace_bt2020_hlg")) {
                        throw A0.j_2("BT.2020 HLG OpenGL output isn't supported.")
                    }
                    eglColorSpaceAttribute = A0.k_2.d
                }
            }
        } else {
            eglSurfaceAttributes = A0.k_2.a
        }
        val windowSurface = EGL14.eglCreateWindowSurface(
            display,
            A0.k_2.F(display, eglSurfaceAttributes),
            surface,
            eglColorSpaceAttribute,
            0
        )
        A0.k_2.f("Error creating a new EGL surface")
        return windowSurface
    }

    override fun J(context: EGLContext, display: EGLDisplay): EGLSurface {
        return A0.k_2.s(context, display)
    }

    override fun H(texId: Int, width: Int, height: Int): s_2 {
        val framebufferIds = IntArray(1)
        GLES20.glGenFramebuffers(1, framebufferIds, 0)
        A0.k_2.g()
        GLES20.glBindFramebuffer(36160, framebufferIds[0])
        A0.k_2.g()
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, texId, 0)
        A0.k_2.g()
        val framebuffer = framebufferIds[0]
        return s_2(texId, framebuffer, width, height)
    }

    @Throws(IOException::class)
    override fun b(configuration: wb.o): A0.i_2 {
        val codecName = (configuration.b as K0.o).a
        var adapter: A0.i_2? = null
        var codec: MediaCodec? = null
        try {
            Trace.beginSection("createCodec:" + codecName)
            codec = MediaCodec.createByCodecName(codecName)
            val bufferEnqueuer = K0.e_2(codec, (second as K0.c_2).get() as HandlerThread)
            adapter = A0.i_2(codec, (first as K0.c_2).get() as HandlerThread, bufferEnqueuer, configuration.g as m_2)
            Trace.endSection()
            val surface = configuration.e as Surface?
            val flags = if (surface == null && (configuration.b as K0.o).h_3 && A0.H_2.a >= 35) 8 else 0
            A0.i_2.a(adapter, configuration.c as MediaFormat, surface, configuration.f as MediaCrypto?, flags)
            return adapter
        } catch (e: Exception) {
            // Cleanup depends on how far setup got. Before the adapter exists only the raw codec
            // is released; after that adapter.b() is called instead. The exception is rethrown in
            // both cases.
            if (adapter == null) {
                codec?.release()
            } else {
                adapter.b()
            }
            throw e
        }
    }

    override fun c() {}

    fun strokePath(path: Path, color: Int, width: Float, cap: Paint.Cap, join: Paint.Join) {
        // Reset paint state
        resetPaint(Paint.Style.STROKE)

        // Set paint attributes
        val paint = second as Paint
        paint.color = color
        paint.strokeWidth = width
        paint.strokeCap = cap
        paint.strokeJoin = join

        (first as Canvas).drawPath(path, paint)
    }

    fun fillPath(path: Path, color: Int) {
        // Reset paint state
        resetPaint(Paint.Style.FILL)

        // Set paint attributes
        val pen = second as Paint
        pen.color = color

        (first as Canvas).drawPath(path, pen)
    }

    fun clearPendingFlag(request: ViewHolder) {
        val requestData = (first as y.i_2).get(request) as K0_2? ?: return
        // Clears only bit 1. A request with no entry is ignored.
        requestData.a = requestData.a and 1.inv()
    }

    fun putCallback(request: ViewHolder, callback: B0.i_2) {
        // Initialize request data, if needed
        val list = first as y.i_2
        var data = list.get(request) as K0_2?
        if (data == null) {
            data = K0_2.a()
            list.put(request, data)
        }

        // Attach the passed callback to the data
        data.c = callback
        // Bit 8 records that c holds a callback; consumeCallback(…, 8) returns and clears it.
        data.a = data.a or 8
    }

    /**
     * All draw helpers share one Paint, so shader, mask filter and alpha from a previous draw are
     * reset first.
     */
    fun resetPaint(style: Paint.Style) {
        val paint = second as Paint
        paint.shader = null
        paint.maskFilter = null
        paint.alpha = 0xff
        paint.style = style
    }

    fun drawBlurredStroke(path: Path, offsetY: Float, blurSize: Float, color: Int, strokeWidth: Float) {
        // Reset paint state
        resetPaint(if (strokeWidth > 0f) Paint.Style.STROKE else Paint.Style.FILL)

        // Set paint attributes
        val paint = second as Paint
        paint.color = color
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND

        // Blur radius derived from the blur size, with a lower bound of 0.01
        val radius = (blurSize / 2 - 0.5f) / 0.57735f

        paint.maskFilter = BlurMaskFilter(
            if (radius < 0.01f) 0.01f else radius,
            BlurMaskFilter.Blur.NORMAL
        )

        // Draw the path shifted vertically
        val pen = first as Canvas
        // save/restore keeps the vertical offset from reaching later draws on the same canvas. The
        // mask filter is cleared for the same reason.
        pen.save()
        pen.translate(0f, offsetY)
        pen.drawPath(path, paint)
        pen.restore()
        paint.maskFilter = null
    }

    fun removeEntry(request: ViewHolder) {
        val set = second as y.g_2

        // Mark the target request as deleted, if found
        for (i in set.g() - 1 downTo 0) {
            if (request === set.h(i)) {
                val values = set.c
                val v = values[i]
                if (v !== y.h_2.a) {
                    values[i] = y.h_2.a
                    set.a = true
                }

                break
            }
        }

        // Remove request bundle, if found
        val data = (first as y.i_2).remove(request) as K0_2?

        // Recycle data, if any
        if (data != null) {
            // Fields are cleared before the data goes back to K0_2.d, so pooled objects hold no
            // callbacks.
            data.a = 0
            data.b = null
            data.c = null
            K0_2.d.c(data)
        }
    }

    fun fillPathWithShader(path: Path, alpha: Float, shaderProvider: (RectF) -> Shader?) {
        // Reset paint state
        resetPaint(Paint.Style.FILL)

        // Set paint attributes
        val pen = second as Paint
        val bounds = RectF()
        path.computeBounds(bounds, true)
        pen.shader = shaderProvider(bounds)
        // Rounds to the nearest alpha step: 0.5 gives 0.5 * 255 + 0.5 = 128.
        pen.alpha = (alpha * 0xff + 0.5f).toInt()

        (first as Canvas).drawPath(path, pen)
        // Clearing the shader keeps the shared paint from carrying it into the next draw.
        pen.shader = null
    }

    fun logApiEvent(event: g1_2) {
        try {
            logApiEventWithContext(event, first as q1_2)
        } catch (e: Throwable) {
            // Logging failures are written to the log and swallowed, so billing calls never fail
            // because of logging. Every log method here follows the same rule.
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logApiEventWithCode(event: g1_2, code: Int, timestamp: Long) {
        try {
            val builder = (first as q1_2).l() as p1
            builder.c()
            q1_2.C(builder.b as q1_2, code)
            var loggingContext = builder.a() as q1_2
            // The code is written back into first, so it applies to every later event from this
            // holder. The timestamp only goes into a per-call copy.
            first = loggingContext
            if (timestamp != 0L) {
                val contextBuilder = loggingContext.l() as p1
                contextBuilder.f(timestamp)
                loggingContext = contextBuilder.a() as q1_2
            }
            logApiEventWithContext(event, loggingContext)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logApiEventWithFlag(event: g1_2, timestamp: Long, flag: Boolean) {
        try {
            val eventBuilder = event.l() as f1_2
            val detailsBuilder = event.u().l() as t1_2
            detailsBuilder.c()
            v1_2.q(detailsBuilder.b as v1_2, flag)
            eventBuilder.c()
            g1_2.p(eventBuilder.b as g1_2, detailsBuilder.a() as v1_2)
            val updatedEvent = eventBuilder.a() as g1_2
            val loggingContext: q1_2
            // Timestamp 0 means the stored context is used as is. Any other value goes into a
            // copy, and first is not changed.
            if (timestamp == 0L) {
                loggingContext = first as q1_2
            } else {
                val contextBuilder = (first as q1_2).l() as p1
                contextBuilder.f(timestamp)
                loggingContext = contextBuilder.a() as q1_2
            }
            logApiEventWithContext(updatedEvent, loggingContext)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logApiEventWithCodeAndFlag(event: g1_2, code: Int, timestamp: Long, flag: Boolean) {
        try {
            val builder = (first as q1_2).l() as p1
            builder.c()
            q1_2.C(builder.b as q1_2, code)
            // As in logApiEventWithCode, the code stays in first for later events. The flag and
            // timestamp affect only this event.
            first = builder.a() as q1_2
            val eventBuilder = event.l() as f1_2
            val detailsBuilder = event.u().l() as t1_2
            detailsBuilder.c()
            v1_2.q(detailsBuilder.b as v1_2, flag)
            eventBuilder.c()
            g1_2.p(eventBuilder.b as g1_2, detailsBuilder.a() as v1_2)
            val updatedEvent = eventBuilder.a() as g1_2
            val loggingContext: q1_2
            if (timestamp == 0L) {
                loggingContext = first as q1_2
            } else {
                val contextBuilder = (first as q1_2).l() as p1
                contextBuilder.f(timestamp)
                loggingContext = contextBuilder.a() as q1_2
            }
            logApiEventWithContext(updatedEvent, loggingContext)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logStatsEvent(stats: l1_2) {
        try {
            val builder = x1_2.r()
            builder.d(first as q1_2)
            builder.c()
            x1_2.u(builder.b as x1_2, stats)
            val logEvent = builder.a() as x1_2
            (second as M_2).s(logEvent)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logBillingResultUpdate(result: com.android.billingclient.api.BillingResult?, timestamp: Long) {
        try {
            val actionBuilder = o1_2.p()
            actionBuilder.c()
            o1_2.u(actionBuilder.b as o1_2, 4)
            val action = m1_2.IN_APP_BILLING_RESULT_UPDATE_ACTION
            actionBuilder.c()
            o1_2.q(actionBuilder.b as o1_2, action)
            // With a null result the action is logged without response code or debug message.
            if (result != null) {
                val resultBuilder = k1_2.q()
                val responseCode = result.a
                resultBuilder.c()
                k1_2.p(resultBuilder.b as k1_2, responseCode)
                val debugMessage = result.c
                resultBuilder.c()
                k1_2.s(resultBuilder.b as k1_2, debugMessage)
                actionBuilder.c()
                o1_2.r(actionBuilder.b as o1_2, resultBuilder.a() as k1_2)
            }
            val builder = x1_2.r()
            val loggingContext: q1_2
            if (timestamp == 0L) {
                loggingContext = first as q1_2
            } else {
                val contextBuilder = (first as q1_2).l() as p1
                contextBuilder.f(timestamp)
                loggingContext = contextBuilder.a() as q1_2
            }
            builder.d(loggingContext)
            builder.c()
            x1_2.v(builder.b as x1_2, actionBuilder.a() as o1_2)
            val logEvent = builder.a() as x1_2
            (second as M_2).s(logEvent)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logActionEvent(details: B1_2) {
        try {
            val builder = x1_2.r()
            builder.d(first as q1_2)
            val actionBuilder = o1_2.p()
            actionBuilder.c()
            o1_2.s(actionBuilder.b as o1_2)
            actionBuilder.c()
            o1_2.u(actionBuilder.b as o1_2, 2)
            actionBuilder.c()
            o1_2.t(actionBuilder.b as o1_2, details)
            builder.c()
            x1_2.v(builder.b as x1_2, actionBuilder.a() as o1_2)
            val logEvent = builder.a() as x1_2
            (second as M_2).s(logEvent)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logInfoEvent(info: D1_2) {
        try {
            val logger = second as M_2
            val builder = x1_2.r()
            builder.d(first as q1_2)
            builder.c()
            x1_2.p(builder.b as x1_2, info)
            logger.s(builder.a() as x1_2)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logDetailsEvent(details: E1_2?) {
        // A null detail is skipped without building a log event.
        if (details == null) {
            return
        }
        try {
            val builder = x1_2.r()
            builder.d(first as q1_2)
            builder.c()
            x1_2.q(builder.b as x1_2, details)
            (second as M_2).s(builder.a() as x1_2)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logApiEventWithContext(event: g1_2?, loggingContext: q1_2) {
        if (event == null) {
            return
        }
        try {
            val builder = x1_2.r()
            builder.d(loggingContext)
            builder.c()
            x1_2.s(builder.b as x1_2, event)
            val logEvent = builder.a() as x1_2
            (second as M_2).s(logEvent)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    fun logOtherEventWithContext(event: i1_2?, loggingContext: q1_2) {
        if (event == null) {
            return
        }
        try {
            val builder = x1_2.r()
            builder.d(loggingContext)
            builder.c()
            x1_2.t(builder.b as x1_2, event)
            (second as M_2).s(builder.a() as x1_2)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.r_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Writes ecBytes check values into the tail of toEncode, computed from its first dataBytes
     * entries. toEncode must be longer than ecBytes and ecBytes must not be 0. With size 10 and
     * ecBytes 4, entries 0..5 are the data and 6..9 are overwritten.
     */
    fun encode(ecBytes: Int, toEncode: IntArray) {
        if (ecBytes == 0) {
            throw IllegalArgumentException("No error correction bytes")
        }
        val dataBytes = toEncode.size - ecBytes
        if (dataBytes <= 0) {
            throw IllegalArgumentException("No data bytes provided")
        }
        val generators = second as ArrayList<Cc.b_2>
        val size = generators.size
        val field = first as Cc.a_2
        // Build the missing generator polynomials up to the requested degree
        if (ecBytes >= size) {
            var lastGenerator = generators[generators.size - 1]
            for (degree in generators.size..ecBytes) {
                var factor = IntArray(2)
                factor[0] = 1
                val expIndex = degree - 1 + field.f
                factor[1] = field.a[expIndex]
                if (factor[0] == 0) {
                    var firstNonZero = 1
                    while (firstNonZero < 2 && factor[firstNonZero] == 0) {
                        firstNonZero++
                    }
                    if (firstNonZero == 2) {
                        factor = intArrayOf(0)
                    } else {
                        val length = 2 - firstNonZero
                        val trimmed = IntArray(length)
                        System.arraycopy(factor, firstNonZero, trimmed, 0, length)
                        factor = trimmed
                    }
                }
                val polyField = lastGenerator.a
                if (polyField != field) {
                    throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
                }
                val coefficients = lastGenerator.b
                if (coefficients[0] == 0 || factor[0] == 0) {
                    lastGenerator = polyField.c
                } else {
                    val length = coefficients.size
                    val otherLength = factor.size
                    val product = IntArray(length + otherLength - 1)
                    for (i in 0 until length) {
                        val coefficient = coefficients[i]
                        for (j in 0 until otherLength) {
                            product[i + j] = product[i + j] xor polyField.a(coefficient, factor[j])
                        }
                    }
                    lastGenerator = Cc.b_2(polyField, product)
                }
                generators.add(lastGenerator)
            }
        }
        val generator = generators[ecBytes]
        var infoCoefficients = IntArray(dataBytes)
        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataBytes)
        if (dataBytes == 0) {
            throw IllegalArgumentException()
        }
        if (dataBytes > 1 && infoCoefficients[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < dataBytes && infoCoefficients[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == dataBytes) {
                infoCoefficients = intArrayOf(0)
            } else {
                val length = dataBytes - firstNonZero
                val trimmed = IntArray(length)
                System.arraycopy(infoCoefficients, firstNonZero, trimmed, 0, length)
                infoCoefficients = trimmed
            }
        }
        if (ecBytes < 0) {
            throw IllegalArgumentException()
        }
        val infoLength = infoCoefficients.size
        // Appending ecBytes zero coefficients multiplies the data polynomial by x^ecBytes, so the
        // remainder has room for the check values.
        val shifted = IntArray(infoLength + ecBytes)
        for (i in 0 until infoLength) {
            shifted[i] = field.a(infoCoefficients[i], 1)
        }
        var remainder = Cc.b_2(field, shifted)
        if (field != generator.a) {
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        val divisorCoefficients = generator.b
        if (divisorCoefficients[0] == 0) {
            throw IllegalArgumentException("Divide by 0")
        }
        val divisorDegree = generator.b()
        val leadingCoefficient = divisorCoefficients[divisorCoefficients.size - 1 - divisorDegree]
        if (leadingCoefficient == 0) {
            throw ArithmeticException()
        }
        // Inverse of the divisor's leading coefficient, from the log table field.b and the table
        // field.a. Each step multiplies by it instead of dividing.
        val leadingLog = field.b[leadingCoefficient]
        val inverseIndex = field.d - leadingLog - 1
        val inverse = field.a[inverseIndex]
        var quotient = field.c
        val zero = quotient
        // Polynomial long division of the shifted data by the generator
        while (remainder.b() >= generator.b()) {
            val remainderCoefficients = remainder.b
            if (remainderCoefficients[0] == 0) {
                break
            }
            var degreeDifference = remainder.b() - generator.b()
            val remainderDegree = remainder.b()
            val scale = field.a(remainderCoefficients[remainderCoefficients.size - 1 - remainderDegree], inverse)
            if (degreeDifference < 0) {
                throw IllegalArgumentException()
            }
            val divisorField = generator.a
            val term: Cc.b_2
            if (scale == 0) {
                term = divisorField.c
            } else {
                val length = divisorCoefficients.size
                val product = IntArray(length + degreeDifference)
                for (i in 0 until length) {
                    product[i] = divisorField.a(divisorCoefficients[i], scale)
                }
                term = Cc.b_2(divisorField, product)
            }
            if (degreeDifference < 0) {
                throw IllegalArgumentException()
            }
            val monomial: Cc.b_2
            if (scale == 0) {
                monomial = zero
            } else {
                degreeDifference++
                val coefficients = IntArray(degreeDifference)
                coefficients[0] = scale
                monomial = Cc.b_2(field, coefficients)
            }
            quotient = quotient.a(monomial)
            remainder = remainder.a(term)
        }
        val coefficients = arrayOf(quotient, remainder)[1].b
        // The remainder can be shorter than ecBytes when its leading terms cancel. Example: a
        // 3-coefficient remainder with ecBytes 4 writes one 0 and then the three values, so the
        // tail always has ecBytes entries.
        val numZeroCoefficients = ecBytes - coefficients.size
        for (i in 0 until numZeroCoefficients) {
            toEncode[dataBytes + i] = 0
        }
        System.arraycopy(coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.size)
    }

    override fun cancelPreloadMGPkgList(gameIds: List<Long?>?) {
        if (gameIds != null && gameIds.count() != 0) {
            for (gameId in gameIds) {
                if (gameId == null) {
                    continue
                }

                val preloadInfo = (first as HashMap<Long, PreloadEntry>)[gameId]
                if (preloadInfo != null) {
                    preloadInfo.notifyProgress(
                        preloadInfo.progress,
                        preloadInfo.total,
                        PkgDownloadStatus.PKG_DOWNLOAD_CANCELED
                    )
                    preloadInfo.release()
                }

                val manager = DownloadManagerHolder.instance
                val downloadTask = manager.findTask(gameId)
                if (downloadTask != null) {
                    // Cancel and drop the callbacks of preload packages
                    val callbacks = downloadTask.callbacks
                    val iterator = callbacks.iterator()
                    while (iterator.hasNext()) {
                        val callback = iterator.next()
                        val type = callback.packageType()
                        if (type != PreloadPackageType.PreloadPackageCore &&
                            type != PreloadPackageType.PreloadPackageGamePackage
                        ) {
                            continue
                        }
                        callback.notifyStatus(
                            downloadTask.progress,
                            downloadTask.total,
                            PkgDownloadStatus.PKG_DOWNLOAD_CANCELED
                        )
                        iterator.remove()
                    }
                    val typeIterator = downloadTask.packageTypes.iterator()
                    while (typeIterator.hasNext()) {
                        val type = typeIterator.next()
                        if (type != PreloadPackageType.PreloadPackageCore &&
                            type != PreloadPackageType.PreloadPackageGamePackage
                        ) {
                            continue
                        }
                        typeIterator.remove()
                    }
                    if (callbacks.size == 0) {
                        downloadTask.finish()
                    }
                    manager.scheduleNext()
                }
            }
        }
    }

    override fun preloadMGPkgList(
        context: Context?,
        gameIds: List<Long?>?,
        listener: ISudListenerPreloadMGPkg?
    ) {
        if (gameIds != null && gameIds.count() != 0) {
            val manager = DownloadManagerHolder.instance

            if (ThreadUtils.checkUIThread() && gameIds.count() != 0) {
                // Move the requested downloads to the front of the queue
                val lastIndex = gameIds.count() - 1
                for (i in lastIndex downTo 0) {
                    val gameId = gameIds[i] ?: continue

                    val downloadSet = manager.tasks
                    val foundDownload = downloadSet.firstOrNull { it.mgId == gameId && !it.isFinished() }
                    if (foundDownload != null && downloadSet.remove(foundDownload)) {
                        downloadSet.add(0, foundDownload)
                    }
                }
            }

            for (gameId in gameIds) {
                if (gameId == null) {
                    continue
                }

                val entries = first as HashMap<Long, PreloadEntry>
                var preloadInfo = entries[gameId]
                if (preloadInfo == null) {
                    preloadInfo = PreloadEntry(gameId)
                    if (listener != null) {
                        if (!preloadInfo.listeners.contains(listener)) preloadInfo.listeners.add(listener)
                    }
                    preloadInfo.delegate = second as HolderCallback
                    entries[gameId] = preloadInfo
                } else if (listener != null) {
                    if (!preloadInfo.listeners.contains(listener)) preloadInfo.listeners.add(listener)
                }

                // started keeps a game from fetching its info twice. The listener above is still
                // registered on repeated calls, so a later caller is notified by the run already
                // in progress.
                if (preloadInfo.started) {
                    continue
                }
                preloadInfo.started = true

                val callback = GameInfoCallback(preloadInfo, 12)
                // These checks run per game after started is set. The failure goes through the
                // callback rather than being thrown.
                if (!SudCore.isMainThread()) {
                    callback.onFailure(-1, "Please call on UI or Main thread")
                    continue
                }
                val runtime = SudCore.runtime
                if (!runtime.initialized) {
                    callback.onFailure(-10103, "Please call initSDK first successfully")
                    continue
                }
                val mgId = preloadInfo.mgId
                val gameInfo = runtime.gameInfos[mgId]
                // If the game info is already cached, the callback runs synchronously on this
                // thread and nothing is loaded.
                if (gameInfo != null) {
                    callback.onSuccess(gameInfo)
                    continue
                }
                runtime.loadGameInfo(mgId, null, callback)
            }
        }
    }

    override fun resumePreloadMGPkgList(gameIds: List<Long?>?) {
        if (gameIds != null && gameIds.count() != 0) {
            for (gameId in gameIds) {
                if (gameId == null) {
                    continue
                }

                val manager = DownloadManagerHolder.instance
                val downloadTask = manager.findTask(gameId)
                // Only paused tasks are resumed. Tasks in any other status are left alone.
                if (downloadTask != null && downloadTask.status == PkgDownloadStatus.PKG_DOWNLOAD_PAUSE) {
                    downloadTask.updateStatus(PkgDownloadStatus.PKG_DOWNLOAD_WAITING)
                    manager.scheduleNext()
                }
            }
        }
    }

    override fun pausePreloadMGPkgList(gameIds: List<Long?>?) {
        if (gameIds != null && gameIds.count() != 0) {
            for (gameId in gameIds) {
                if (gameId == null) {
                    continue
                }

                val manager = DownloadManagerHolder.instance
                val downloadTask = manager.findTask(gameId)
                if (downloadTask != null && !downloadTask.isFinished()) {
                    val builder = StringBuilder("pauseDownload mgId:")
                    val mgId = downloadTask.mgId
                    LogUtils.file(
                        "SudDownloadTask",
                        builder.append(mgId).append("  status:").append(downloadTask.status).toString()
                    )
                    SudLogger.d(
                        DownloadTask.TAG,
                        StringBuilder("pauseDownload mgId:").append(mgId).append("  status:")
                            .append(downloadTask.status).toString()
                    )
                    downloadTask.cancelPending()
                    // A running download is stopped by setting state 3 and interrupting its
                    // worker. A task that is not downloading is marked paused directly.
                    if (downloadTask.isDownloading()) {
                        downloadTask.state = 3
                        downloadTask.worker.interrupt()
                    } else {
                        downloadTask.updateStatus(PkgDownloadStatus.PKG_DOWNLOAD_PAUSE)
                    }
                    manager.scheduleNext()
                }
            }
        }
    }

    override fun onProgress(gameId: Long, progress: Long) {}

    override fun onDownloadUpdate(gameId: Long, sourceTag: Long, status: PkgDownloadStatus) {
        (second as PreloadEntry).notifyProgress(gameId, sourceTag, status)
    }

    override fun onSuccessResult(result: String?, timer: RequestTimer) {
        // Reports preload success
        val preloadInfo = second as PreloadEntry
        // Listeners are notified before release() so the entry still holds them.
        for (listener in preloadInfo.listeners) {
            listener.onPreloadSuccess(preloadInfo.mgId)
        }

        preloadInfo.release()

        (first as ReportEvent).run {
            errorCode = 0
            errorMsg = "success"
            this.timer = timer
            Reporter.report(this)
        }
    }

    override fun onFailureResult(errorCode: Int, errorMsg: String?, timer: RequestTimer) {
        (second as PreloadEntry).notifyFailure(errorCode, errorMsg)

        (first as ReportEvent).run {
            this.errorCode = errorCode
            // A null message keeps whatever errorMsg the report already holds.
            if (errorMsg != null) {
                this.errorMsg = errorMsg
            }
            this.timer = timer
            Reporter.report(this)
        }
    }

    /**
     * Each token is tried with C first. An SQLException counted as a unique violation falls back
     * to r for that token. Any other SQLException propagates and the remaining tokens are skipped.
     */
    fun persistAll(connection: androidx.sqlite.SQLiteConnection, tokens: Iterable<*>) {
        for (token in tokens) {
            try {
                (first as b4.c_2).C(connection, token)
            } catch (e: SQLException) {
                ignoreUniqueViolation(e)
                (second as w3.n).r(connection, token)
            }
        }
    }

    /**
     * Both results are handed to second's executor rather than handled on the calling thread.
     */
    override fun onResponse(call: retrofit2.Call<Any?>, response: Response<Any?>) {
        (second as jf.l_2).a.execute(C7.f_2(this, first as retrofit2.Callback<Any?>, response, 25))
    }

    override fun onFailure(call: retrofit2.Call<Any?>, t: Throwable) {
        (second as jf.l_2).a.execute(C7.f_2(this, first as retrofit2.Callback<Any?>, t, 26))
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val relativePadding = second as Fa.s_2
        val start = relativePadding.a
        val listener = first as M_2
        val insetsImpl = insets.a
        val systemInsets = insetsImpl.f(519)
        val gestureInsets = insetsImpl.f(32)
        val behavior = listener.c as BottomSheetBehavior<*>
        behavior.w = systemInsets.b
        val isRtl = Fa.q_2.g(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val paddingBottomInsets = behavior.o
        if (paddingBottomInsets) {
            behavior.v = insets.a()
            paddingBottom = behavior.v + relativePadding.c
        }
        val end = relativePadding.b
        val left = systemInsets.a
        if (behavior.p) {
            // Start and end are swapped in RTL. Example: LTR with start 16 and left inset 24 gives
            // paddingLeft 40.
            paddingLeft = (if (isRtl) end else start) + left
        }
        val right = systemInsets.c
        if (behavior.q) {
            paddingRight = (if (!isRtl) end else start) + right
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        var marginsChanged = false
        if (behavior.s && layoutParams.leftMargin != left) {
            layoutParams.leftMargin = left
            marginsChanged = true
        }
        if (behavior.t && layoutParams.rightMargin != right) {
            layoutParams.rightMargin = right
            marginsChanged = true
        }
        if (behavior.u) {
            val top = systemInsets.b
            if (layoutParams.topMargin != top) {
                layoutParams.topMargin = top
                marginsChanged = true
            }
        }
        // layoutParams is reassigned only when a margin changed, because assigning it requests a
        // new layout.
        if (marginsChanged) {
            view.layoutParams = layoutParams
        }
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val handlesGestureInsets = listener.b
        if (handlesGestureInsets) {
            behavior.m = gestureInsets.d
        }
        // behavior.Q() runs only when bottom padding or gesture insets were applied.
        if (!paddingBottomInsets && !handlesGestureInsets) {
            return insets
        }
        behavior.Q()
        return insets
    }

    override fun toString(): String {
        return when (kind) {
            19 -> "Bounds{lower=" + first + " upper=" + second + "}"
            else -> super.toString()
        }
    }

    companion object {
        @Volatile
        var instance: TaggedHolder? = null

        @JvmStatic
        var current: TaggedHolder? = null

        /**
         * Throws until some holder has set current.
         */
        @JvmStatic
        fun getRuntime(): TaggedHolder =
            current ?: throw IllegalStateException("SudGameRuntime hasn't been initialized")

        @JvmStatic
        fun strokePathWithDefaults(
            holder: TaggedHolder,
            path: Path,
            color: Int,
            width: Float,
            flags: Int
        ) {
            // Cap is always round. Bit 0x10 of flags selects a round join; otherwise the join is
            // miter.
            holder.strokePath(
                path,
                color,
                width,
                Paint.Cap.ROUND,
                if ((flags and 0x10) != 0)
                    Paint.Join.ROUND
                else
                    Paint.Join.MITER
            )
        }

        @JvmStatic
        fun bind(view: View): TaggedHolder {
            val layout = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, R.id.mg_scroll_linear_layout) as LinearLayout?
            if (layout == null) {
                val resourceName = view.resources.getResourceName(R.id.mg_scroll_linear_layout)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            return TaggedHolder(view as HorizontalScrollView, 15, layout)
        }

        /**
         * Rethrows unless the message contains "unique" (any case), "2067" or "1555". An exception
         * with no message is always rethrown.
         */
        @JvmStatic
        fun ignoreUniqueViolation(exact: SQLException) {
            val message = exact.message ?: throw exact
            val isUniqueViolation = message.contains("unique", true)
                    || message.contains("2067") || message.contains("1555")
            if (!isUniqueViolation) {
                throw exact
            }
        }
    }

    override fun f(): View {
        return first as HorizontalScrollView
    }

    fun handleEvent(event: Fb.b_2) {
        (first as E_2).h(event)

        // E_2 gets every event. r2.j_2 gets only u_2 events and the c of g2.s_2 events.
        if (event is u_2) {
            (second as r2.j_2).j(event)
        } else if (event is g2.s_2) {
            (second as r2.j_2).k(event.c)
        }
    }

    fun notifyListeners(event: F0.g_2) {
        synchronized(event) {}
        // With no handler nothing is posted.
        val handler = first as Handler?
        handler?.post(A0.s_2(this, 17, event))
    }

    /**
     * Takes one callback out of the request table. preOrPostFlag 4 returns b and 8 returns c.
     * Returns null when the request is absent or its bit is not set.
     */
    fun consumeCallback(target: ViewHolder, preOrPostFlag: Int): B0.i_2? {
        val requests = first as y.i_2
        val requestIndex = requests.d(target)
        if (requestIndex < 0) {
            return null
        }

        val requestData = requests.j(requestIndex) as K0_2?
        if (requestData == null || requestData.a and preOrPostFlag == 0) {
            return null
        }

        // Update request flags
        val flags = requestData.a and
                preOrPostFlag.inv()

        requestData.a = flags

        // Return callback
        val callback = when (preOrPostFlag) {
            4 -> requestData.b
            8 -> requestData.c
            else -> throw IllegalArgumentException(
                "Must provide flag PRE or POST"
            )
        }

        // The entry leaves the table only when neither bit 4 nor bit 8 remains (0xc is 4 or 8).
        // With a = 12, consuming 4 leaves 8 and the entry stays; consuming 8 then leaves 0, so it
        // is removed and recycled.
        if (flags and 0xc == 0) {
            requests.h(requestIndex)
            requestData.a = 0
            requestData.b = null
            requestData.c = null
            K0_2.d.c(requestData)
        }

        return callback
    }

    fun getStringResource(name: String): String? {
        val targetArea = second as String
        val mgr = first as Resources
        val resourceID = mgr.getIdentifier(name, "string", targetArea)
        // getIdentifier returns 0 for an unknown name, which is reported as null.
        if (resourceID == 0) {
            return null
        }
        val resource = mgr.getString(resourceID)
        return resource
    }

    fun wasEditedOnce(postId: Int): Boolean {
        // Non-positive ids are never stored, so they always read as not edited.
        if (postId <= 0) return false
        val prefs = (second as Lazy<SharedPreferences>).value
        val ids = prefs.getStringSet("edited_once_post_ids", emptySet()) ?: emptySet()
        return postId.toString() in ids
    }

    fun markEditedOnce(postId: Int) {
        if (postId <= 0) return
        val lazyPrefs = second as Lazy<SharedPreferences>
        val prefs = lazyPrefs.value
        // Copied before adding, because the set returned by getStringSet must not be modified.
        // apply() writes in the background.
        val ids = (prefs.getStringSet("edited_once_post_ids", emptySet()) ?: emptySet())
            .toMutableSet()

        ids.add(postId.toString())
        val editor = lazyPrefs.value.edit()
        editor.putStringSet("edited_once_post_ids", ids)
        editor.apply()
    }

}
