package app.state2

import com.solvifen.app.R
import androidx.viewbinding.ViewBindings
import actionmode.ActionModeWrapper
import actionmode.SupportActionMode
import app.core.refresh.BaseActivity
import app.adapter2.AdapterItem
import app.adapter2.ViewHolderContract
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import callback.ResultCallback
import clock.ClockComponent
import collection.IndexedMap
import collection.LongSparseMap
import collection.MenuCache
import compat.InsetsCompat
import compat.InsetsRequester
import component.ComponentDependency
import component.ComponentImpl
import contract.ResultContract
import controller.ActionSupplier
import controller.ControllerConfig
import controller.ControllerImpl
import di.Factory
import di.Provider2
import functions.ControllerInitializer
import functions.PermissionResultHandler
import listener.ClickListenerAction
import coroutines.context.LoggerComponent
import com.google.crypto.tink.mac.HmacParameters
import com.google.crypto.tink.mac.HmacParameters.HashType
import app.store2.MenuItemWrapper
import app.store2.MenuWrapper
import app.store2.MenuWrapperSource
import message.MessageCallback
import network.NetworkComponent
import notice.MessageDispatcher
import notice.RequestRecord
import notice.TimeoutRecord
import options.ControllerOptions
import permission.PermissionUtil
import app.request3.ResourceStore
import result.ResultLauncher
import support.MenuItemSource
import app.voice.RunnableTask
import text.TextBuilder
import app.ui.follow.CurrentTimeMillis
import app.ui.core.ViewProvider
import viewtype.ViewTypeRegistry
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Four untyped slots whose meaning depends on the constructor used. Each method casts them to its
 * own role's types, so calling a method on an instance built for another role throws
 * ClassCastException.
 */
class PermissionRequest : ViewHolderContract, ViewProvider, Factory {
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    companion object {
        @JvmField
        var messagingInstance: PermissionRequest? = null

        @JvmField
        var timeoutInstance: PermissionRequest? = null

        @JvmStatic
        fun bindViews(view: View): PermissionRequest {
            // id follows each lookup so the exception names the first view that is missing, not
            // the last one.
            var id = R.id.tvExpire
            val startDateText = ViewBindings.findChildViewById(view, R.id.tvExpire) as TextView?
            if (startDateText != null) {
                id = R.id.tv1
                val durationText = ViewBindings.findChildViewById(view, R.id.tv1) as TextView?
                if (durationText != null) {
                    id = R.id.tv2
                    val textView3 = ViewBindings.findChildViewById(view, R.id.tv2) as TextView?
                    if (textView3 != null) {
                        // Slot order is root, then the three TextViews in layout lookup order.
                        return PermissionRequest(view as LinearLayout, startDateText, durationText, textView3)
                    }
                }
            }

            val widgetView = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(widgetView))
        }

        @JvmStatic
        @Synchronized
        fun getMessagingInstance(): PermissionRequest {
            if (messagingInstance == null) {
                // Mode 0 takes the else branch, so only fourth is set, to an empty ArrayDeque.
                messagingInstance = PermissionRequest(0)
            }
            return messagingInstance!!
        }

        @JvmStatic
        fun getTimeoutInstance(): PermissionRequest {
            if (timeoutInstance == null) {
                // Mode 7 gives a lock object in first and a main-looper Handler in second, which
                // the timeout methods rely on.
                timeoutInstance = PermissionRequest(7)
            }
            return timeoutInstance!!
        }
    }

    override fun globalToLocal(globalType: Int): Int {
        val globalToLocal = second as SparseIntArray
        val indexOfKey = globalToLocal.indexOfKey(globalType)
        if (indexOfKey < 0) {
            // Only global types handed out by localToGlobal on this instance are known here.
            throw IllegalStateException(
                TextBuilder.wrap(globalType, "requested global type ", " does not belong to the adapter:")
                    .append((third as AdapterItem).adapter).toString()
            )
        }
        return globalToLocal.valueAt(indexOfKey)
    }

    override fun localToGlobal(localType: Int): Int {
        val localToGlobal = first as SparseIntArray
        val indexOfKey = localToGlobal.indexOfKey(localType)
        if (indexOfKey > -1) {
            return localToGlobal.valueAt(indexOfKey)
        }
        // An unseen local type takes the registry's next global id. For example, with nextViewType
        // 5 and local type 2, this returns 5, the registry moves to 6, first maps 2 to 5 and
        // second maps 5 to 2. A repeat call for 2 returns 5 with no new allocation.
        val registry = fourth as ViewTypeRegistry
        val globalType = registry.nextViewType
        registry.nextViewType = globalType + 1
        (registry.wrappers as SparseArray<AdapterItem>).put(globalType, third as AdapterItem)
        localToGlobal.put(localType, globalType)
        (second as SparseIntArray).put(globalType, localType)
        return globalType
    }

    fun applyWindowInsets() {
        val listener = ClickListenerAction(1)
        val view = first as View

        InsetsCompat.setInsetsListener(view, listener)
        InsetsRequester.requestInsets(view)

        updateDate()
    }

    fun buildController(): ControllerImpl {
        val firstLazy = lazy(ActionSupplier(this, 0))
        val secondLazy = lazy(ActionSupplier(this, 1))
        val thirdLazy = lazy(ControllerInitializer(9))
        var config = third as ControllerConfig?
        if (config == null) {
            val empty = emptyList<Any>()
            config = ControllerConfig(empty, empty, empty, empty, empty)
        }
        val options = fourth as ControllerOptions
        val context = first as Context
        val store = second as ResourceStore
        return ControllerImpl(context, store, firstLazy, secondLazy, thirdLazy, config, options)
    }

    @Throws(GeneralSecurityException::class)
    fun buildKeyParameters(): HmacParameters {
        val keySize = first as Int?
        if (keySize == null) {
            throw GeneralSecurityException("key size is not set")
        }
        if ((second as Int?) == null) {
            throw GeneralSecurityException("tag size is not set")
        }
        if ((third as HashType?) == null) {
            throw GeneralSecurityException("hash type is not set")
        }
        if ((fourth as HmacParameters.Variant?) == null) {
            throw GeneralSecurityException("variant is not set")
        }
        // All four fields are checked for null before any range check, so an unset field is
        // reported even when other values are also out of range.
        if (keySize < 16) {
            throw InvalidAlgorithmParameterException(
                String.format("Invalid key size in bytes %d; must be at least 16 bytes", first as Int?)
            )
        }
        val tagSize = second as Int
        val hashType = third as HashType?
        if (tagSize < 10) {
            throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize))
        }
        // Each cap equals the digest length of the hash in bytes: SHA1 20, SHA224 28, SHA256 32,
        // SHA384 48, SHA512 64. The lower bound is 10 bytes for every hash.
        if (hashType === HashType.SHA1) {
            if (tagSize > 20) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", tagSize)
                )
            }
        } else if (hashType === HashType.SHA224) {
            if (tagSize > 28) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", tagSize)
                )
            }
        } else if (hashType === HashType.SHA256) {
            if (tagSize > 32) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", tagSize)
                )
            }
        } else if (hashType === HashType.SHA384) {
            if (tagSize > 48) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", tagSize)
                )
            }
        } else {
            if (hashType !== HashType.SHA512) {
                throw GeneralSecurityException("unknown hash type; must be SHA256, SHA384 or SHA512")
            }
            if (tagSize > 64) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", tagSize)
                )
            }
        }
        return HmacParameters.builder().setKeySizeBytes(first as Int).setTagSizeBytes(second as Int)
            .setVariant(fourth as HmacParameters.Variant).setHashType(third as HashType).build()
    }

    fun dispatchDismiss(record: TimeoutRecord, event: Int): Boolean {
        // A record whose callback is no longer available is not dismissed and returns false.
        val callback = record.callback.get() as RequestRecord?
        if (callback != null) {
            (second as Handler).removeCallbacksAndMessages(record)
            val handler = MessageDispatcher.handler
            handler.sendMessage(handler.obtainMessage(1, event, 0, callback.owner))
            return true
        }
        return false
    }

    override fun getRoot(): View = first as LinearLayout

    fun getOrCreateActionModeWrapper(mode: SupportActionMode): ActionModeWrapper {
        val arrayList = third as ArrayList<ActionModeWrapper?>
        val n = arrayList.size
        // Matching is by identity, so each mode keeps one wrapper for its lifetime. Null entries
        // are skipped.
        for (i in 0 until n) {
            val wrapper = arrayList[i]
            if (wrapper != null && wrapper.mode === mode) {
                return wrapper
            }
        }

        val wrapper = ActionModeWrapper(second as Context, mode)
        arrayList.add(wrapper)
        return wrapper
    }

    override fun get(): Any {
        val network = (first as Provider2).get() as NetworkComponent
        val clock = (second as Provider2).get() as ClockComponent
        val logger = (third as Provider2).get() as LoggerComponent
        val dependency = (fourth as Provider2).get() as ComponentDependency
        return ComponentImpl(network, clock, logger, dependency)
    }

    fun hasNetworkStatePermission(context: Context): Boolean {
        // The check runs once. Later calls return the cached answer, and 0 is
        // PackageManager.PERMISSION_GRANTED.
        if ((third as Boolean?) == null) {
            third = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0
        }
        if (!(third as Boolean)) {
            Log.isLoggable("FirebaseMessaging", 3)
        }
        return third as Boolean
    }

    fun hasWakeLockPermission(context: Context): Boolean {
        if ((second as Boolean?) == null) {
            second = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0
        }
        if (!(second as Boolean)) {
            Log.isLoggable("FirebaseMessaging", 3)
        }
        return second as Boolean
    }

    fun isCurrentRequest(callback: RequestRecord?): Boolean {
        val current = third as TimeoutRecord?
        return current != null && callback != null && current.callback.get() === callback
    }

    fun onActionItemClicked2(actionMode: SupportActionMode, menuItem: MenuItem): Boolean {
        val wrapper = getOrCreateActionModeWrapper(actionMode)
        val itemWrapper = MenuItemWrapper(second as Context, menuItem as MenuItemSource)
        return (first as ActionMode.Callback).onActionItemClicked(wrapper, itemWrapper)
    }

    fun onCreateActionMode2(actionMode: SupportActionMode, menu: MenuWrapperSource): Boolean {
        val menuWrapper1 = getOrCreateActionModeWrapper(actionMode)

        val cachedMenuWrappers = fourth as MenuCache
        var menuWrapper = cachedMenuWrappers.get(menu) as Menu?
        if (menuWrapper == null) {
            menuWrapper = MenuWrapper(second as Context, menu)
            cachedMenuWrappers.put(menu, menuWrapper)
        }

        return (first as ActionMode.Callback).onCreateActionMode(menuWrapper1, menuWrapper)
    }

    fun cancelPending(current: RequestRecord?) {
        // This is guarded by the same lock as resumeTimeout. A second cancel on an already paused
        // record does nothing.
        synchronized(first!!) {
            if (isCurrentRequest(current)) {
                val pending = third as TimeoutRecord
                if (!pending.paused) {
                    pending.paused = true
                    (second as Handler).removeCallbacksAndMessages(pending)
                }
            }
        }
    }

    fun updateDate() {
        val currentTimeMillis = (third as () -> Number).invoke().toLong()

        val instance = TimeZone.getDefault()
        val dateFormat: DateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.US)
        dateFormat.timeZone = instance
        val format = dateFormat.format(Date(currentTimeMillis))

        val tv_ex = second as TextView
        tv_ex.setText(format)
        val timeInMillis2 = fourth as RunnableTask

        // Any earlier refresh is removed, so at most one is pending on the view.
        tv_ex.removeCallbacks(timeInMillis2)

        // Refresh again just after the next midnight
        val instance2 = TimeZone.getDefault()
        val calendar = Calendar.getInstance(instance2)
        calendar.setTimeInMillis(currentTimeMillis)
        // Calendar fields 6, 11, 12, 13 and 14 are DAY_OF_YEAR, HOUR_OF_DAY, MINUTE, SECOND and
        // MILLISECOND. This gives 00:00:00.000 of the following day in the default zone.
        calendar.add(6, 1)
        calendar.set(11, 0)
        calendar.set(12, 0)
        calendar.set(13, 0)
        calendar.set(14, 0)

        // The extra second makes the refresh run after the date has changed. At 23:30:00 the delay
        // is 1,800,000 + 1,000 = 1,801,000 ms.
        tv_ex.postDelayed(timeInMillis2, calendar.timeInMillis - currentTimeMillis + 1000L)
    }

    fun ensurePermission(onGranted: () -> Unit, onFinish: (Boolean) -> Unit) {
        val baseActivity = second as BaseActivity
        val permission = first as String

        // 0 is PackageManager.PERMISSION_GRANTED.
        if (PermissionUtil.checkSelfPermission(baseActivity, permission) == 0) {
            onGranted()
            return
        }
        // third marks a request in flight. While it is set, further calls return without invoking
        // either callback.
        if ((third as PermissionResultHandler?) == null) {
            third = PermissionResultHandler(onGranted, onFinish, this, 6)

            val result = runCatching {
                (fourth as ResultLauncher).launch(permission, null)
            }
            // If the launch fails, the in-flight mark is cleared so a later call can retry, and
            // the caller is told the request did not succeed.
            if (result.exceptionOrNull() != null) {
                third = null
                onFinish(false)
            }
        }
    }

    fun resumeTimeout(current: RequestRecord?) {
        synchronized(first!!) {
            if (isCurrentRequest(current)) {
                val pending = third as TimeoutRecord
                if (pending.paused) {
                    pending.paused = false
                    // The timeout restarts with the full duration, not the time left before the
                    // pause.
                    scheduleTimeout(pending)
                }
            }
        }
    }

    fun scheduleTimeout(record: TimeoutRecord) {
        var duration = record.duration
        // -2 never times out; other non-positive durations fall back to defaults
        if (duration == -2) {
            return
        }
        if (duration <= 0) {
            // -1 maps to 1500 ms, and 0 or any other negative value maps to 2750 ms.
            duration = if (duration == -1) {
                1500
            } else {
                2750
            }
        }
        val handler = second as Handler
        // Any earlier timeout for the record is removed, so each record has at most one pending
        // message (what 0, obj record).
        handler.removeCallbacksAndMessages(record)
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), duration.toLong())
    }

    fun showNext() {
        val next = fourth as TimeoutRecord?
        if (next != null) {
            // The queued record becomes current before its callback is checked. If the callback is
            // gone, nothing is shown and no further record is tried.
            third = next
            fourth = null
            val callback = next.callback.get() as RequestRecord?
            if (callback != null) {
                val handler = MessageDispatcher.handler
                handler.sendMessage(handler.obtainMessage(0, callback.owner))
                return
            }
            third = null
        }
    }

    constructor(activity: BaseActivity, permission: String) {
        second = activity
        first = permission
        // Under the AndroidX result API, registration has to happen before the activity reaches
        // STARTED, so this constructor must run during activity setup.
        fourth = activity.registerForActivityResult(ResultContract(6), ResultCallback(this, 2)) as ResultLauncher
    }

    constructor(view: View, textView: TextView) {
        val clock = CurrentTimeMillis.instance
        first = view
        second = textView
        third = clock
        // The task posted by updateDate is created once here, so removeCallbacks can find it again
        // by identity.
        fourth = RunnableTask(this, 14)
    }

    constructor(i: Int) {
        when (i) {
            7 -> {
                first = Any()
                second = Handler(Looper.getMainLooper(), MessageCallback(this, 1))
            }

            8 -> {
                first = IndexedMap(0)
                second = SparseArray<Any>()
                third = LongSparseMap()
                fourth = IndexedMap(0)
            }

            else -> {
                first = null
                second = null
                third = null
                fourth = ArrayDeque<Any>()
            }
        }
    }

    constructor()
}
