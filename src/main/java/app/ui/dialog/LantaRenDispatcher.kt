package app.ui.dialog

import app.belvera.BelveRa
import A0.H_2
import A0.x_2
import C0.C_2
import F0.B_2
import M0.E_2
import M0.L_2
import M0.v_2
import X7.u_2
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.metrics.PlaybackMetrics
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.os.Trace
import android.system.ErrnoException
import android.system.OsConstants
import android.util.SparseArray
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import callbacks.CallbackLambda
import chat.ChatInputController
import com.solvifen.app.core.ui.ComboProgressRingView
import com.solvifen.app.feature.auth.LoginActivity
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.wallet.WalletActivity
import com.google.firebase.FirebaseCommonRegistrar
import combo.ComboClickListener
import combo.ComboCountdownRunnable
import combo.ViewAction
import gift.GiftPanel
import gift.GiftRunnable
import gift.GiftSheet
import gift.SheetRunnable
import handlers.HandlerLambda
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Objects
import jb.P_2
import jb.n0_2
import mention.MentionTarget
import p0.V_2
import app.dispatch4.r_2
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.core.GameInfo
import tech.renlefen.mgp.core.ISudListenerPreloadMGPkg
import tech.renlefen.mgp.logger.SudLogger
import u3.y0_2
import wallet.WalletLambda
import x0.I_2
import x0.X_2

// Shared callback object: [kind] selects which listener body runs, [primary] and [secondary] are its captured values.
class LantaRenDispatcher : V_2, F9.b_2, E9.g_2, A0.o, A0.n, jc.a_2, I3.l_2, A0.e_2,
    O0.l_2, la.c_2, X.p_2, androidx.core.view.OnApplyWindowInsetsListener, Ze.b_2, la.a_2, Ib.e_2 {
    val kind: Int
    val secondary: Any?
    val primary: Any?

    constructor(target: LantaRenActivity, controller: GiftController) {
        // This constructor always uses kind 18. The activity is stored as secondary and the
        // controller as primary, which is how c reads them for kind 18.
        this.kind = 18
        this.secondary = target
        this.primary = controller
    }

    override fun onApplyWindowInsets(view: View, insets: androidx.core.view.WindowInsetsCompat): androidx.core.view.WindowInsetsCompat {
        when (this.kind) {
            15 -> {
                val windowInsets = insets.a
                val imeInsets = windowInsets.f(8)
                val barInsets = windowInsets.f(519)
                // The offset is ime bottom minus bar bottom, clamped at 0. For example, 900 minus
                // 120 gives 780. Any value above 0 means the keyboard is shown.
                var i: Int = imeInsets.d - barInsets.d
                if (i < 0) {
                    i = 0
                }
                val imeShown: Boolean
                if (i > 0) {
                    imeShown = true
                } else {
                    imeShown = false
                }
                val input = primary as ChatInputController
                val chatRoot = secondary as View
                val includeTyping: Boolean
                includeTyping = if (input.inputVisible && chatRoot.visibility == 0) true else false
                if (includeTyping && imeShown) {
                    input.setRaised(true)
                } else {
                    input.setRaised(false)
                }
                val lp = chatRoot.layoutParams
                val mlp = if (lp is G.d_2) lp else null
                if (mlp != null) {
                    if (!imeShown) {
                        i = input.baseBottomMargin
                    }
                    // This reduces to: not locked, not (typing while the keyboard is up), and the
                    // margin actually differs. While typing with the keyboard up, the input is
                    // raised instead of moved. With the keyboard down the margin returns to
                    // baseBottomMargin. Layout params are reassigned only on a real change.
                    if ((!includeTyping || !imeShown && !input.locked) && !input.locked && mlp.bottomMargin != i) {
                        mlp.bottomMargin = i
                        chatRoot.layoutParams = mlp
                    }
                }
                val now: Long
                now = SystemClock.elapsedRealtime()
                // A hide report arriving within 250 ms of shownAt does not dismiss the input. In
                // that case keyboardShown is left unchanged.
                if (input.inputVisible && input.keyboardShown && !imeShown && chatRoot.visibility == 0 &&
                    now - input.shownAt > 250L && !input.locked
                ) {
                    input.dismissInput()
                } else {
                    input.keyboardShown = imeShown
                }
                return insets
            }
            16 -> {
                val systemInsets = insets.a
                val top: Int = systemInsets.f(1).b
                val navBottom: Int = systemInsets.f(2).d
                val imeBottom: Int = systemInsets.f(8).d
                val view1: View = primary as View
                view1.setPadding(view1.getPaddingLeft(), top, view1.getPaddingRight(), view1.getPaddingBottom())
                val view2: View = secondary as View
                // The bottom padding clears whichever is taller. With nav 48 and keyboard 700 it
                // becomes 700.
                val maxBottom: Int = kotlin.math.maxOf(navBottom, imeBottom)
                view2.setPadding(view2.getPaddingLeft(), view2.getPaddingTop(), view2.getPaddingRight(), maxBottom)
                return insets
            }
            else -> {
                val imeBottom2 = insets.a.f(8).d
                val scrollView = primary as NestedScrollView
                val scrollChild = scrollView.getChildAt(0) ?: return insets
                val walletActivity = secondary as WalletActivity
                // Remember the child's original bottom padding once, then add the keyboard height to it.
                val base = walletActivity.baseBottomPadding ?: scrollChild.paddingBottom.also { walletActivity.baseBottomPadding = it }
                // The result is base plus keyboard height, for example 24 + 600 = 624. When the
                // keyboard hides it falls back to the base, and padding is set only when it
                // changes.
                val target = base + imeBottom2
                if (scrollChild.paddingBottom != target) {
                    scrollChild.setPadding(scrollChild.paddingLeft, scrollChild.paddingTop, scrollChild.paddingRight, target)
                }
                return insets
            }
        }
    }

    override fun e(container: y0_2): Any? {
        when (this.kind) {
            26 -> {
                val context = container.a(Context::class.java) as Context
                val value: String
                when ((secondary as A1.a_2).a) {
                    7 -> {
                        val applicationInfo = context.applicationInfo
                        // A missing applicationInfo yields an empty string rather than a failure.
                        value = if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }
                    8 -> {
                        val applicationInfo = context.applicationInfo
                        value = if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }
                    9 -> {
                        val sdkInt = Build.VERSION.SDK_INT
                        // Checks run in this order, so a device with several features reports the
                        // first match. Embedded is checked only on API 26 and later. An empty
                        // string means none matched.
                        value = if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            "watch"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            "auto"
                        } else if (sdkInt >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                            "embedded"
                        } else {
                            ""
                        }
                    }
                    else -> {
                        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                        // A null installer name yields an empty string.
                        value = if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                return rc.a_2(primary as String, value)
            }
            else -> {
                val traceName = primary as String
                val clock = secondary as Ib.b_2
                // endSection sits in finally so the trace section is closed even when the factory
                // throws.
                try {
                    Trace.beginSection(traceName)
                    return clock.f.e(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    override fun h(view: View): Boolean {
        u_2.a_4.g(primary as z4.c_2, secondary as X7.v_2, null)
        return true
    }

    override fun c(requestKey: String, bundle: Bundle) {
        when (this.kind) {
            0 -> {
                val giftId = bundle.getInt("gift_id", 0)
                // A missing or non-positive gift id ignores the whole result.
                if (giftId <= 0) return
                val controller: GiftController
                controller = primary as GiftController
                controller.giftId = giftId
                val quantity = bundle.getInt("qty", 1)
                // Quantity is at least 1, and comboTotal is at least quantity. A qty of 5 with
                // combo_total 3 gives 5, and a missing combo_total defaults to quantity.
                controller.quantity = if (quantity < 1) 1 else quantity
                controller.targetMode = bundle.getString("target_mode", "user") ?: "user"
                controller.targetUserId = bundle.getInt("target_user_id", 0)
                controller.targetUserIds = bundle.getIntegerArrayList("target_user_ids")?.toList() ?: emptyList()
                controller.requireTargetPresent = bundle.getBoolean("require_target_present", true)
                val comboTotal: Int = bundle.getInt("combo_total", controller.quantity)
                controller.comboTotal = if (comboTotal < controller.quantity) controller.quantity else comboTotal
                var durationMs: Long
                durationMs = bundle.getLong("expires_ms", 3000L)
                // The countdown never runs shorter than 500 ms. It defaults to 3000 ms.
                if (durationMs < 500L) {
                    durationMs = 500L
                }
                val content = controller.activity.findViewById<View>(android.R.id.content)
                val total = controller.comboTotal
                val overlayRef = CallbackLambda(controller, 6)
                val reactionClick = CallbackLambda(secondary as GiftPanel, 7)
                val reactionRequest = HandlerLambda(controller, 5)
                val overlay = controller.overlay
                val rootView = content.findViewById<View>(2131362476)
                val label = content.findViewById<TextView>(2131365041)
                val ring = content.findViewById<TextView>(2131365040)
                val progress = content.findViewById<ComboProgressRingView>(2131365629)
                // A failure to reorder the view is ignored so the overlay still shows.
                try {
                    rootView.bringToFront()
                } catch (_: Exception) {
                }
                overlay.showCount++
                overlay.contentView = content
                overlay.comboTotal = total
                overlay.finished = false
                label.setText(content.getContext().getString(2131886661, total.toString()))
                rootView.setVisibility(0)
                // Any running pulse is cancelled and the scale reset, so a repeated combo always
                // animates from 1.0 to 1.18 over 90 ms.
                label.animate().cancel()
                label.setScaleX(1.0f)
                label.setScaleY(1.0f)
                label.animate().scaleX(1.18f).scaleY(1.18f).setDuration(90L).setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction(ViewAction(label, 0)).start()
                rootView.setOnClickListener(
                    ComboClickListener(overlay, rootView, ring, progress, content, overlayRef, reactionClick, reactionRequest)
                )
                // The previous countdown is stopped before a new one is stored, so only one drives
                // the ring. The end time uses uptimeMillis, and the first tick runs synchronously
                // here.
                overlay.stopCountdown()
                val endAt: Long
                endAt = SystemClock.uptimeMillis() + durationMs
                val countdown = ComboCountdownRunnable(overlay, endAt, ring, progress, durationMs, rootView)
                overlay.countdown = countdown
                countdown.run()
            }
            17 -> {
                val mentionText = bundle.getString("mention_text") ?: return
                // Missing or blank mention text, or a missing window, does nothing.
                if (mentionText.isBlank()) return
                val activity = primary as LantaRenActivity
                val decor = activity.window?.decorView ?: return
                // The mention is applied 180 ms later on the decor view's queue.
                decor.postDelayed(L_2(secondary as MentionTarget, 29, mentionText), 180L)
            }
            18 -> {
                val userId = bundle.getInt("target_user_id")
                val userName = bundle.getString("target_name")
                // Non-positive user ids are ignored. The gift runnable is queued on the decor view
                // rather than run inside this callback.
                if (userId <= 0) return
                val activity = secondary as LantaRenActivity
                val decor = activity.window?.decorView ?: return
                decor.post(GiftRunnable(primary as GiftController, userId, userName, 0))
            }
            else -> {
                val sheet = primary as GiftSheet
                // sending is cleared before the sheet runnable is queued on the UI thread.
                sheet.host.state.sending = false
                val action = SheetRunnable(sheet, 1)
                (secondary as Activity).runOnUiThread(action)
            }
        }
    }

    override fun apply(source: Any?): Any? {
        val database = source as SQLiteDatabase
        val store = primary as E9.i_2
        val config = store.d
        val limit = config.b
        val context = secondary as x9.i_2
        val events = store.j(database, context, limit)
        // Events for the context's own priority are read first. Each other priority then fills
        // only the space left under config.b. With a limit of 200 and 150 events already read, the
        // next query asks for at most 50, and the loop stops once nothing remains.
        for (priority in u9.d_2.values()) {
            if (priority != context.c) {
                val size = events.size
                val remaining = config.b - size
                if (remaining <= 0) break
                events.addAll(store.j(database, context.b(priority), remaining))
            }
        }
        val metadata = HashMap<Long, MutableSet<E9.h_2>>()
        // The event ids go into one IN list so all metadata rows come back from a single query.
        val builder = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            builder.append(events[i].a)
            if (i < events.size - 1) {
                builder.append(',')
            }
        }
        builder.append(')')
        val cursor = database.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            builder.toString(),
            null,
            null,
            null,
            null
        )
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // Rows are grouped by event id, and the HashSet drops repeated name/value pairs
                // for the same event.
                var entries = metadata[eventId]
                if (entries == null) {
                    entries = HashSet()
                    metadata[eventId] = entries
                }
                entries.add(E9.h_2(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            cursor.close()
        }
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            if (!metadata.containsKey(event.a)) {
                continue
            }
            val eventBuilder = event.c.c()
            val eventId = event.a
            for (entry in metadata[eventId]!!) {
                eventBuilder.b(entry.a, entry.b)
            }
            val withMetadata = eventBuilder.d()
            // iterator.set replaces the event in place, so list order is kept. Events with no
            // metadata rows are returned unchanged.
            iterator.set(E9.b_2(eventId, event.b, withMetadata))
        }
        return events
    }

    override fun invoke(target: Any?) {
        val listener = target as G0.j_2
        val eventTime = primary as G0.a_2
        val periodId = eventTime.d
        if (periodId != null) {
            val loadData = secondary as v_2
            val format = loadData.b!!
            val timeline = eventTime.b
            val sessionId = listener.b.c(timeline, periodId)
            val update = r_2(format, 6, sessionId)
            when (loadData.a) {
                // o, p and q are read as video, audio and text formats in j. Other values of
                // loadData.a are ignored, and nothing is stored without a period id.
                0, 2 -> listener.o = update
                1 -> listener.p = update
                3 -> listener.q = update
            }
        }
    }

    // Reports playback, error, network and track-format metrics for one batch of player events.
    override fun j(target: Any?, flags: x0.n) {
        val analytics = primary as G0.e_2
        val player = secondary as B_2
        val listener = target as G0.j_2
        val eventTimes = analytics.e
        // Event times are copied for every flag in the batch before any processing. The loop below
        // reads them back by flag with !!.
        val events = SparseArray<G0.a_2>(flags.a.size())
        for (i in 0 until flags.a.size()) {
            val flag = flags.a(i)
            val eventTime = eventTimes.get(flag) as G0.a_2
            events.append(flag, eventTime)
        }
        if (flags.a.size() == 0) {
            return
        }
        // Sessions are updated for every event before any metrics are reported. Flags 0 and 11
        // prune sessions under the manager's lock, and all other flags go to e.
        for (i in 0 until flags.a.size()) {
            val flag = flags.a(i)
            val eventTime = events.get(flag)!!
            if (flag == 0) {
                val sessionManager = listener.b
                synchronized(sessionManager) {
                    checkNotNull(sessionManager.d)
                    val previousTimeline = sessionManager.e
                    sessionManager.e = eventTime.b
                    val iterator = sessionManager.c.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next()
                        if (session.b(previousTimeline, sessionManager.e) && !session.a(eventTime)) {
                            continue
                        }
                        iterator.remove()
                        if (session.e) {
                            if (session.a == sessionManager.f) {
                                sessionManager.a(session)
                            }
                            sessionManager.d.d(eventTime, session.a)
                        }
                    }
                    sessionManager.d(eventTime)
                }
            } else if (flag == 11) {
                val sessionManager = listener.b
                val reason = listener.k
                synchronized(sessionManager) {
                    checkNotNull(sessionManager.d)
                    val isRemoval = reason == 0
                    val iterator = sessionManager.c.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next()
                        if (session.a(eventTime)) {
                            iterator.remove()
                            if (session.e) {
                                val isCurrent = session.a == sessionManager.f
                                if (isRemoval && isCurrent) {
                                    val sessionFlag = session.f
                                }
                                if (isCurrent) {
                                    sessionManager.a(session)
                                }
                                sessionManager.d.d(eventTime, session.a)
                            }
                        }
                    }
                    sessionManager.d(eventTime)
                }
            } else {
                listener.b.e(eventTime)
            }
        }
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // c runs only while a metrics builder exists in j.
        if (flags.a.get(0)) {
            val eventTime = events.get(0)!!
            if (listener.j != null) {
                listener.c(eventTime.b, eventTime.d)
            }
        }
        if (flags.a.get(2) && listener.j != null) {
            val groups = player.O().a.listIterator(0)
            var drmInitData: x0.l_2? = null
            // Only the first non-null DRM data of a selected track is used, so the labeled break
            // leaves both loops at once.
            search@ while (groups.hasNext()) {
                val group = groups.next()
                for (g in 0 until group.a) {
                    if (group.e[g]) {
                        val candidate = group.b.d[g].r
                        if (candidate != null) {
                            drmInitData = candidate
                            break@search
                        }
                    }
                }
            }
            if (drmInitData != null) {
                val builder = listener.j as PlaybackMetrics.Builder
                // The scheme stays 1 unless one of the DRM entries matches a known uuid. The first
                // match wins.
                var scheme = 1
                for (k in 0 until drmInitData.d) {
                    val uuid = drmInitData.a[k].b
                    if (uuid == x0.e_2.d) {
                        scheme = 3
                        break
                    } else if (uuid == x0.e_2.e) {
                        scheme = 2
                        break
                    } else if (uuid == x0.e_2.c) {
                        scheme = 6
                        break
                    }
                }
                G0.h_2.p(builder, scheme)
            }
        }
        if (flags.a.get(1011)) {
            listener.z++
        }
        // State 13 survives only when u is false and w is true. Every other path overwrites it.
        var state = 13
        val playbackError = listener.n
        if (playbackError != null) {
            val isBuffering = listener.v == 4
            val errCode = playbackError.a
            val error: B0.i_2
            // Code 1001 is mapped directly. Every other error must carry a non-null cause, which
            // is then classified by type. Subclass checks come before their supertypes, so the
            // order of the branches matters.
            if (errCode == 1001) {
                error = B0.i_2(20, 0, 2)
            } else {
                var isRendererError = false
                var rendererFormatSupport = 0
                if (playbackError is F0.n) {
                    isRendererError = playbackError.c == 1
                    rendererFormatSupport = playbackError.g
                }
                val cause = playbackError.cause!!
                if (cause is IOException) {
                    if (cause is C0.w_2) {
                        error = B0.i_2(5, cause.d, 2)
                    } else if (cause !is C0.v_2 && cause !is I_2) {
                        val isHttpError = cause is C0.u_2
                        if (!isHttpError && cause !is C_2) {
                            if (errCode == 1002) {
                                error = B0.i_2(21, 0, 2)
                            } else if (cause is I0.d_2) {
                                val providerCause = cause.cause!!
                                error = if (providerCause is MediaDrm.MediaDrmStateException) {
                                    val diagnostic = H_2.q(providerCause.diagnosticInfo)
                                    val subtype = when (H_2.p(diagnostic)) {
                                        6002 -> 24
                                        6003 -> 28
                                        6004 -> 25
                                        6005 -> 26
                                        else -> 27
                                    }
                                    B0.i_2(subtype, diagnostic, 2)
                                } else if (H_2.a >= 23 && providerCause is MediaDrmResetException) {
                                    B0.i_2(27, 0, 2)
                                } else if (providerCause is NotProvisionedException) {
                                    B0.i_2(24, 0, 2)
                                } else if (providerCause is DeniedByServerException) {
                                    B0.i_2(29, 0, 2)
                                } else if (providerCause is I0.l_2) {
                                    B0.i_2(23, 0, 2)
                                } else if (providerCause is I0.a_2) {
                                    B0.i_2(28, 0, 2)
                                } else {
                                    B0.i_2(30, 0, 2)
                                }
                            } else if (cause is C0.r_2 && cause.cause is FileNotFoundException) {
                                val inner = cause.cause!!
                                val nested = inner.cause
                                error = if (nested is ErrnoException && nested.errno == OsConstants.EACCES) {
                                    B0.i_2(32, 0, 2)
                                } else {
                                    B0.i_2(31, 0, 2)
                                }
                            } else {
                                error = B0.i_2(9, 0, 2)
                            }
                        } else if (x_2.c(listener.a).d() != 1) {
                            val inner2 = cause.cause
                            error = if (inner2 is UnknownHostException) {
                                B0.i_2(6, 0, 2)
                            } else if (inner2 is SocketTimeoutException) {
                                B0.i_2(7, 0, 2)
                            } else if (isHttpError && (cause as C0.u_2).c == 1) {
                                B0.i_2(4, 0, 2)
                            } else {
                                B0.i_2(8, 0, 2)
                            }
                        } else {
                            error = B0.i_2(3, 0, 2)
                        }
                    } else {
                        // The same cause maps to 10 while v is 4 and to 11 otherwise.
                        error = B0.i_2(if (isBuffering) 10 else 11, 0, 2)
                    }
                } else if (isRendererError && (rendererFormatSupport == 0 || rendererFormatSupport == 1)) {
                    error = B0.i_2(35, 0, 2)
                } else if (isRendererError && rendererFormatSupport == 3) {
                    error = B0.i_2(15, 0, 2)
                } else if (!isRendererError || rendererFormatSupport != 2) {
                    error = if (cause is K0.p_2) {
                        B0.i_2(13, H_2.q(cause.d), 2)
                    } else if (cause is K0.n) {
                        B0.i_2(14, cause.a, 2)
                    } else if (cause is OutOfMemoryError) {
                        B0.i_2(14, 0, 2)
                    } else if (cause is H0.k_2) {
                        B0.i_2(17, cause.a, 2)
                    } else if (cause is H0.m_2) {
                        B0.i_2(18, cause.a, 2)
                    } else if (cause is MediaCodec.CryptoException) {
                        val errorCode = cause.errorCode
                        val subtype = when (H_2.p(errorCode)) {
                            6002 -> 24
                            6003 -> 28
                            6004 -> 25
                            6005 -> 26
                            else -> 27
                        }
                        B0.i_2(subtype, errorCode, 2)
                    } else {
                        B0.i_2(22, 0, 2)
                    }
                } else {
                    error = B0.i_2(23, 0, 2)
                }
            }
            listener.c.reportPlaybackErrorEvent(
                G0.h_2.c().setTimeSinceCreatedMillis(elapsedRealtime - listener.d)
                    .setErrorCode(error.b).setSubErrorCode(error.c).setException(playbackError).build()
            )
            // The error is cleared once it is reported, so each playback error is sent only once.
            listener.A = true
            listener.n = null
        }
        if (flags.a.get(2)) {
            val deviceTrackGroups = player.O()
            val hasVideo = deviceTrackGroups.a(2)
            val hasAudio = deviceTrackGroups.a(1)
            val hasText = deviceTrackGroups.a(3)
            // A track type is cleared only when at least one of video, audio or text is still
            // present. Each clear reports a null format once, and only if a format was set.
            if (hasVideo || hasAudio || hasText) {
                if (!hasVideo) {
                    if (!Objects.equals(listener.r, null)) {
                        listener.r = null
                        listener.e(1, elapsedRealtime, null)
                    }
                }
                if (!hasAudio) {
                    if (!Objects.equals(listener.s, null)) {
                        listener.s = null
                        listener.e(0, elapsedRealtime, null)
                    }
                }
                if (!hasText) {
                    if (!Objects.equals(listener.t, null)) {
                        listener.t = null
                        listener.e(2, elapsedRealtime, null)
                    }
                }
            }
        }
        if (listener.a(listener.o)) {
            val videoMedia = listener.o.b as x0.p_2
            // A video format whose v is -1 stays pending in o and is retried on a later batch.
            // Audio and text formats are applied at once.
            if (videoMedia.v != -1) {
                if (!Objects.equals(listener.r, videoMedia)) {
                    listener.r = videoMedia
                    listener.e(1, elapsedRealtime, videoMedia)
                }
                listener.o = null
            }
        }
        if (listener.a(listener.p)) {
            val audioMedia = listener.p.b as x0.p_2
            if (!Objects.equals(listener.s, audioMedia)) {
                listener.s = audioMedia
                listener.e(0, elapsedRealtime, audioMedia)
            }
            listener.p = null
        }
        if (listener.a(listener.q)) {
            val textMedia = listener.q.b as x0.p_2
            if (!Objects.equals(listener.t, textMedia)) {
                listener.t = textMedia
                listener.e(2, elapsedRealtime, textMedia)
            }
            listener.q = null
        }
        var networkType: Int
        // Unlisted network types report as 1. An event is sent only when the mapped type differs
        // from the last one in m.
        when (x_2.c(listener.a).d()) {
            0 -> networkType = 0
            1 -> networkType = 9
            2 -> networkType = 2
            3 -> networkType = 4
            4 -> networkType = 5
            5 -> networkType = 6
            7 -> networkType = 3
            9 -> networkType = 8
            10 -> networkType = 7
            else -> networkType = 1
        }
        if (networkType != listener.m) {
            listener.m = networkType
            listener.c.reportNetworkEvent(
                A0.u_2.d().setNetworkType(networkType).setTimeSinceCreatedMillis(elapsedRealtime - listener.d).build()
            )
        }
        if (player.S() != 2) {
            listener.u = false
        }
        player.s0()
        if (player.x0_3.f == null) {
            listener.w = false
        } else if (flags.a.get(10)) {
            listener.w = true
        }
        val playerState = player.S()
        if (listener.u) {
            state = 5
        } else if (!listener.w) {
            state = 4
            if (playerState == 4) {
                state = 11
            } else if (playerState == 2) {
                val last = listener.l
                if (last == 0 || last == 2 || last == 12) {
                    state = 2
                } else if (!player.R()) {
                    state = 7
                } else {
                    player.s0()
                    state = if (player.x0_3.n != 0) 10 else 6
                }
            } else if (playerState == 3) {
                if (player.R()) {
                    player.s0()
                    state = if (player.x0_3.n != 0) 9 else 3
                }
            } else if (playerState == 1 && listener.l != 0) {
                state = 12
            } else {
                state = listener.l
            }
        }
        // A playback state event is sent only when the state changes. A is set so the change is
        // not lost.
        if (listener.l != state) {
            listener.l = state
            listener.A = true
            listener.c.reportPlaybackStateEvent(
                G0.h_2.l().setState(listener.l).setTimeSinceCreatedMillis(elapsedRealtime - listener.d).build()
            )
        }
        if (flags.a.get(1028)) {
            val sessionManager = listener.b
            val history = events.get(1028)!!
            // The current session is handled first. Every session is then removed, and finished
            // sessions are reported against the event time for flag 1028.
            synchronized(sessionManager) {
                val currentId = sessionManager.f
                if (currentId != null) {
                    val currentInfo = sessionManager.c.get(currentId) as G0.f_2
                    sessionManager.a(currentInfo)
                }
                val iterator = sessionManager.c.values.iterator()
                while (iterator.hasNext()) {
                    val info = iterator.next()
                    iterator.remove()
                    if (info.e) {
                        val sessionListener = sessionManager.d
                        sessionListener?.d(history, info.a)
                    }
                }
            }
        }
    }

    override fun g(groupIndex: Int, group: X_2, supports: IntArray): n0_2 {
        when (this.kind) {
            10 -> {
                val adaptiveSupport = (secondary as IntArray)[groupIndex]
                val parameters = primary as O0.h_2
                val viewportWidth = parameters.e
                val viewportHeight = parameters.f
                // Int.MAX_VALUE means no size limit. It stays that way when either viewport
                // dimension is unbounded or no format is large enough, and then every format
                // counts as within the viewport.
                var maxPixels = Int.MAX_VALUE
                if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
                    for (idx in 0 until group.a) {
                        val format = group.d[idx]
                        val width = format.u
                        if (width > 0) {
                            val height = format.v
                            if (height > 0) {
                                val fitWidth: Int
                                val fitHeight: Int
                                // Swap the viewport when the orientation may change and differs from the format's.
                                if (parameters.g && (width > height) != (viewportWidth > viewportHeight)) {
                                    fitHeight = viewportWidth
                                    fitWidth = viewportHeight
                                } else {
                                    fitWidth = viewportWidth
                                    fitHeight = viewportHeight
                                }
                                val requiredWidth = width * fitHeight
                                val requiredHeight = height * fitWidth
                                val scaled: Point
                                if (requiredWidth >= requiredHeight) {
                                    scaled = Point(fitWidth, H_2.e(requiredHeight, width))
                                } else {
                                    scaled = Point(H_2.e(requiredWidth, height), fitHeight)
                                }
                                val area = format.u * height
                                if (format.u >= (scaled.x * 0.98f).toInt() && height >= (scaled.y * 0.98f).toInt() && area < maxPixels) {
                                    maxPixels = area
                                }
                            }
                        }
                    }
                }
                val builder = P_2.p()
                for (idx in 0 until group.a) {
                    val format = group.d[idx]
                    val areaVal = if (format.u != -1 && format.v != -1) format.u * format.v else -1
                    // A format of unknown size (-1 in either dimension) counts as within the
                    // viewport only when no limit was found.
                    val withinViewport = maxPixels == Int.MAX_VALUE || areaVal != -1 && areaVal <= maxPixels
                    builder.a(O0.n(groupIndex, group, idx, parameters, supports[idx], adaptiveSupport, withinViewport))
                }
                return builder.g()
            }
            else -> {
                val builder = P_2.p()
                for (idx in 0 until group.a) {
                    val support = supports[idx]
                    val parameters = primary as O0.h_2
                    val textValue = secondary as String
                    builder.a(O0.k_2(groupIndex, group, idx, parameters, support, textValue))
                }
                return builder.g()
            }
        }
    }

    override fun b(target: Any?) {
        val listener = target as E_2
        val dispatcher = primary as I0.f_2
        val windowIndex = dispatcher.a
        val loadData = secondary as v_2
        listener.B(windowIndex, dispatcher.b, loadData)
    }

    override fun l(key: String?, isInstalled: Boolean, flag: Boolean) {
        val task = primary as id.a_2
        // Nothing runs unless task.c is true.
        if (!task.c) {
            return
        }
        SudLogger.d(id.a_2.i, "preload isGameInstalled isInstalled=$isInstalled")
        if (isInstalled) {
            LogUtils.file("SudGamePkgPreloadTask", "preload gamepackage is installed")
            SudLogger.d(id.a_2.i, "preload gamepackage is installed")
            for (callback in task.b as ArrayList<ISudListenerPreloadMGPkg>) {
                callback.onPreloadSuccess(task.a)
            }
            task.c()
        } else {
            val game = secondary as GameInfo
            var url: String? = ""
            val engine = game.engine
            // Engine 1 uses eUrl and engine 5 uses autUrl. Any other engine keeps an empty url and
            // fails with -1, so a package request is only built for engines 1 and 5.
            if (1 == engine) {
                url = game.eUrl
            } else if (5 == engine) {
                url = game.autUrl
            }
            if (null == url || url.isEmpty()) {
                task.a(-1, "null == gameInfo.eUrl || gameInfo.eUrl.isEmpty()")
            } else {
                val packageRequest = M0.W_2()
                packageRequest.a = game.engine
                packageRequest.c = d.a_2.PreloadPackageGamePackage
                packageRequest.b = game.mgId
                packageRequest.d = url
                packageRequest.e = game.version
                packageRequest.f = game.hash
                val report = ld.a_2("checkoutGamePkg").apply {
                    a(game.engine, "engine")
                    a(4, "package_type")
                    g = game.mgId.toString()
                }
                val callback = id.b_2(task, false, report, 28)
                val downloader = task.e
                if (1 == packageRequest.a) {
                    val zipDownloader = downloader.b as nf.b_2
                    zipDownloader.a(packageRequest, callback)
                } else if (5 == packageRequest.a) {
                    val mmiDownloader = downloader.c as tf.b_2
                    mmiDownloader.a(packageRequest, callback)
                }
            }
        }
    }

    override fun n(task: la.h_2) {
        when (this.kind) {
            12 -> {
                val activity = primary as LoginActivity
                // The sign-in launch is skipped once the activity is finishing or destroyed.
                if (activity.isFinishing) return
                if (activity.isDestroyed) return
                val input = (secondary as GoogleSignInClient).signInIntent
                activity.settingsLauncher.launch(input)
            }
            else -> {
                val intent = secondary as Intent
                (primary as pc.h_2).a(intent)
            }
        }
    }

    override fun d(file: File) {
        val slave = primary as J3.c_2
        // g and f are set before the callback runs, so the callback sees both.
        slave.g = secondary as J3.b_2
        slave.f = file
        val callback = slave.h
        callback?.run()
    }

    fun k() {
        val appId = secondary as String
        if (!BelveRa.isTracked(z3.d_2::class.java)) {
            val settings = primary as O3.v_2?
            try {
                var enabled = false
                // Both the settings flag and J_2's check must be true. Null settings count as
                // disabled.
                val isEnabled = settings != null && settings.g
                if (!BelveRa.isTracked(v3.J_2::class.java)) {
                    try {
                        v3.J_2.a.e()
                        enabled = v3.J_2.g.a()
                    } catch (e: Throwable) {
                        BelveRa.report(e, v3.J_2::class.java)
                    }
                }
                if (isEnabled && enabled) {
                    val manager = z3.d_2.a
                    if (!BelveRa.isTracked(manager)) {
                        try {
                            // h is set before execute, so the task is submitted at most once while
                            // h stays true. Each step's exceptions are passed to T3.a_2.a instead
                            // of being thrown.
                            if (!z3.d_2.h) {
                                z3.d_2.h = true
                                v3.u_2.c().execute(P5.x_2(appId, 4))
                            }
                        } catch (e: Throwable) {
                            BelveRa.report(e, manager)
                        }
                    }
                }
            } catch (e: Throwable) {
                BelveRa.report(e, z3.d_2::class.java)
            }
        }
    }

    fun a(result: com.android.billingclient.api.BillingResult, purchases: List<com.android.billingclient.api.Purchase>) {
        when (this.kind) {
            22 -> {
                // Any result code other than 0 ignores the purchase list.
                if (result.a != 0) {
                    return
                }
                val skus = secondary as Set<*>
                for (purchase in purchases.asSequence().filter(WalletLambda(28))) {
                    // Only the first non-blank sku found in the set is handled for each purchase.
                    val sku = purchase.a().asSequence().map(WalletLambda(29))
                        .firstOrNull { !it.isBlank() && skus.contains(it) }
                    if (sku != null) {
                        (primary as WalletActivity).handlePurchase(sku, purchase)
                    }
                }
            }
            else -> {
                if (result.a != 0) {
                    return
                }
                val productId = primary as String
                val matching = ArrayList<com.android.billingclient.api.Purchase>()
                for (purchase in purchases) {
                    // Only purchases whose b() is 1 and that have a sku equal to productId after
                    // trimming are handled. The break keeps each purchase from being added twice.
                    if (purchase.b() != 1) {
                        continue
                    }
                    val skus2 = purchase.a()
                    if (skus2.isEmpty()) {
                        continue
                    }
                    for (sku in skus2) {
                        if (sku.trim() == productId) {
                            matching.add(purchase)
                            break
                        }
                    }
                }
                if (matching.isNotEmpty()) {
                    for (purchase in matching) {
                        (secondary as WalletActivity).handlePurchase(productId, purchase)
                    }
                }
            }
        }
    }

    override fun f(): Any? {
        when (this.kind) {
            1 -> {
                val store = (primary as D9.i_2).c as E9.i_2
                val ids = secondary as Iterable<*>
                // An empty id list issues no DELETE statement.
                if (ids.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + E9.i_2.t(ids)
                    store.a().compileStatement(sql).execute()
                }
                return null
            }
            else -> {
                val uploader = primary as D9.i_2
                for (entry in (secondary as HashMap<*, *>).entries) {
                    // One count is recorded per entry name, each with the same reason.
                    val count = (entry.value as Int).toLong()
                    val reason = A9.c_2.INVALID_PAYLOD
                    val name = entry.key as String
                    (uploader.i as E9.i_2).m(count, reason, name)
                }
                return null
            }
        }
    }

    override fun r(task: la.h_2): Any? {
        val deduplicator = primary as pc.j_2
        val key = secondary as String
        // The key is removed under the deduplicator's lock, and the task is returned unchanged.
        synchronized(deduplicator) {
            deduplicator.b.remove(key)
            return task
        }
    }

    /**
     * The listener is registered with primary first, then secondary.
     */
    override fun i(listener: jc.b_2) {
        (primary as jc.a_2).i(listener)
        (secondary as jc.a_2).i(listener)
    }

    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.primary = first
        this.secondary = second
    }
}
