/*
 * Pairs an untyped delegate with an integer kind, and each secondary constructor chooses the
 * delegate, so callers cast it by kind.
 */
package app.ui

import android.app.Application
import android.os.Looper
import androidx.core.os.HandlerCompat
import app.network.ApiClient
import app.network.HostEarningsApi
import java.util.concurrent.atomic.AtomicBoolean

class ActivityHolder(var delegate: Any?, val kind: Int) {

    /**
     * The flag is ignored, and the delegate stays null until assigned through the mutable
     * property.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)
    constructor(application: Application) : this(ApiClient.initRetrofit(application).create(HostEarningsApi::class.java), 0)
    constructor(kind: Int) : this(createDelegate(kind), kind)
    constructor(enabled: Boolean) : this(AtomicBoolean(enabled), 12)

    companion object {

        private fun createDelegate(kind: Int): Any? = when (kind) {
            // Kind 11 gets an asynchronous main-looper Handler, and every other kind, such as 5,
            // gets an empty deque.
            11 -> HandlerCompat.createAsync(Looper.getMainLooper())
            // Kind 17 (app.login.LoginSingle, which stands nowhere; nothing builds it) is another version's: ActivityHolder2.
            else -> kotlin.collections.ArrayDeque<Any?>()
        }
    }
}
