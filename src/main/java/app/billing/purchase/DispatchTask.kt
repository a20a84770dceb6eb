package app.billing.purchase

import W.n0_2
import W.w0_2
import W.x0_2
import W.y0_2
import W.z0_2

import android.app.NotificationManager
import android.content.Context
import android.graphics.PointF
import android.os.Binder
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager

import app.callbacks2.SystemInboxActivity
import app.dispatch3.BubbleView
import app.dispatch3.VoiceBubbleManager
import assets.AssetCopier
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView

/**
 * opcode selects the branch in run, and each branch casts target and startMicros differently. The
 * constructors differ only in argument order.
 */
class DispatchTask : Runnable {

    @JvmField
    val opcode: Int

    @JvmField
    val target: Any?

    @JvmField
    val startMicros: Any?

    @JvmField
    val args: Boolean

    constructor(view: View, startMicros: Any?, args: Boolean, opcode: Int) {
        this.opcode = opcode
        this.target = view
        this.startMicros = startMicros
        this.args = args
    }

    override fun run() {
        when (opcode) {
            // If executor.g is set and bypass is true, nothing runs, not even done.
            0 -> {
                // Drains the queued tasks first, then runs the given one.
                val executor = target as E0.m0_2
                val bypass = args
                val done = startMicros as E0.l0_2
                try {
                    synchronized(executor.e) {
                        if (executor.g && bypass) return
                    }
                    // The lock is held only while polling. Tasks therefore run outside executor.e
                    // and can queue more, which this loop drains before done. The first exception
                    // goes to executor.b and leaves the remaining tasks queued.
                    while (true) {
                        val next = synchronized(executor.e) { executor.f.poll() as E0.l0_2? }
                        if (next == null) {
                            done.run()
                            return
                        }
                        next.run()
                    }
                } catch (e: Exception) {
                    executor.b(e)
                }
            }
            1 -> {
                val view = startMicros as LantaRenChatView
                // The scroll needs args, a non-empty list and at least one adapter item.
                // needsRefresh is cleared either way.
                if (args) {
                    if ((target as List<*>).isNotEmpty()) {
                        val size = view.adapter.d()
                        if (size > 0) {
                            view.recyclerView.scrollToPosition(size - 1)
                        }
                    }
                }
                view.needsRefresh = false
            }
            2 -> {
                val viewGroup = target as ViewGroup
                // Nothing happens until the container has been laid out with a non-zero size.
                if (viewGroup.width != 0 && viewGroup.height != 0) {
                    val bubble = startMicros as BubbleView
                    val area = VoiceBubbleManager.computeBounds(bubble, viewGroup)
                    val dockedLeft = VoiceBubbleManager.isDockedLeft
                    val fraction = VoiceBubbleManager.savedYFraction
                    val x = if (dockedLeft) area.minX else area.maxX
                    val bottom = area.maxY
                    val top = area.minY
                    val range = bottom - top
                    // If bottom lies above top, the range becomes 0, so y lands on top.
                    val clampedRange = if (range < 0.0f) 0.0f else range
                    val y = fraction.coerceIn(0.0f, 1.0f) * clampedRange + top
                    val point = PointF(x, y)
                    bubble.dockedLeft = VoiceBubbleManager.isDockedLeft
                    // With args the bubble animates to the point. Otherwise the spring is
                    // cancelled first, then the bubble is placed directly.
                    if (args) {
                        bubble.spring.animateTo(point.x, point.y, 0.0f, 0.0f)
                    } else {
                        bubble.spring.cancel()
                        bubble.x = point.x
                        bubble.y = point.y
                    }
                }
            }
            3 -> {
                // Scrolls to the first item only when args is set and the list is non-empty.
                if (args && (target as ArrayList<*>).isNotEmpty()) {
                    val inbox = startMicros as SystemInboxActivity
                    inbox.recycler.scrollToPosition(0)
                }
            }
            4 -> {
                val cur = target as Context
                val event = startMicros as la.i_2
                // event.c(null) sits in finally, so it runs on every path, including exceptions.
                var success = false
                try {
                    // Only the app's own uid may change the notification delegate.
                    if (Binder.getCallingUid() == cur.applicationInfo.uid) {
                        success = true
                    }
                    if (success) {
                        // The initialized flag is written before the delegate is changed.
                        val editor = Hd.B_2.x(cur).edit()
                        editor.putBoolean("proxy_notification_initialized", true)
                        editor.apply()
                        val manager = cur.getSystemService(NotificationManager::class.java)
                        // Without args, the delegate is cleared only when it currently equals
                        // "com.google.android.gms".
                        if (args) {
                            n0_2.m(manager)
                        } else if ("com.google.android.gms" == manager.getNotificationDelegate()) {
                            n0_2.x(manager)
                        }
                    } else {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + cur.getPackageName())
                    }
                } finally {
                    event.c(null)
                }
            }
            5 -> {
                val manager = target as AssetCopier
                // With args the copy starts under "/StreamingAssets" of the given path. Otherwise
                // it copies from the root.
                if (args) {
                    manager.copyAssets((startMicros as String?) + "/StreamingAssets", true, false)
                } else {
                    manager.copyAssets("", false, false)
                }
            }
            else -> {
                // Detached views are left alone.
                val currentView = target as View
                if (currentView.isAttachedToWindow) {
                    val payload = startMicros as Window?
                    var success = false

                    if (payload != null) {
                        success = runCatching {
                            val wrapped = androidx.core.view.SoftwareKeyboardControllerCompat(currentView)
                            // The controller is chosen by SDK level: 35 and up, 30 and up, 26 and
                            // up, otherwise the oldest. Any throw counts as failure.
                            val impl = if (Build.VERSION.SDK_INT >= 35) {
                                z0_2(payload, wrapped)
                            } else if (Build.VERSION.SDK_INT >= 30) {
                                y0_2(payload, wrapped)
                            } else if (Build.VERSION.SDK_INT >= 26) {
                                x0_2(payload, wrapped)
                            } else {
                                w0_2(payload, wrapped)
                            }
                            impl.A()
                        }.isSuccess
                    }

                    // Falls back to InputMethodManager without a window or when the controller call failed.
                    if (!success) {
                        runCatching {
                            val manager = currentView.context.getSystemService("input_method") as? InputMethodManager
                            manager?.hideSoftInputFromWindow(currentView.windowToken, 0)
                        }
                    }

                    // Focus is cleared only after the hide attempt, and only when args is set.
                    if (args) {
                        runCatching {
                            currentView.clearFocus()
                        }
                    }
                }
            }
        }
    }

    constructor(target: Any?, args: Boolean, startMicros: Any?, opcode: Int) {
        this.opcode = opcode
        this.target = target
        this.args = args
        this.startMicros = startMicros
    }

    constructor(args: Boolean, target: Any?, startMicros: Any?, opcode: Int) {
        this.opcode = opcode
        this.args = args
        this.target = target
        this.startMicros = startMicros
    }
}
