package app.wallet2

import android.os.SystemClock
import android.util.Log
import app.log.EventLog

/**
 * Diagnostic log of the wallet and room screens: one line per step ("tag" plus "key=value,…"
 * details) at the level the name says, events kept as crash breadcrumbs through [EventLog], and
 * timed phases opened by [begin] and closed by [end].
 */
object AppLog {

    /** Start times (elapsed ms) of the open phases, by name, in the order they began. */
    @JvmField
    val events = LinkedHashMap<String, Long>()

    @JvmStatic
    fun d(tag: String, detail: String?) {
        Log.d(tag, detail.orEmpty())
    }

    @JvmStatic
    fun d(category: String, event: String, detail: String?) {
        Log.d(category, "$event ${detail.orEmpty()}")
    }

    @JvmStatic
    fun trace(tag: String, detail: String?) {
        Log.v(tag, detail.orEmpty())
    }

    @JvmStatic
    fun info(tag: String, detail: String?) {
        Log.i(tag, detail.orEmpty())
    }

    @JvmStatic
    fun record(tag: String, detail: String?) {
        Log.i(tag, detail.orEmpty())
    }

    @JvmStatic
    fun warn(tag: String, detail: String?) {
        Log.w(tag, detail.orEmpty())
    }

    @JvmStatic
    fun e(tag: String, detail: String?) {
        Log.e(tag, detail.orEmpty())
    }

    @JvmStatic
    fun e(error: Throwable) {
        Log.e("AppLog", error.message.orEmpty(), error)
    }

    @JvmStatic
    fun error(tag: String, detail: String?) {
        Log.e(tag, detail.orEmpty())
    }

    @JvmStatic
    fun error(tag: String, event: String, error: Throwable) {
        Log.e(tag, event, error)
        EventLog.warn(tag, event, "error=${error.javaClass.simpleName}:${error.message.orEmpty()}")
    }

    /** An event kept as a breadcrumb under [name]. */
    @JvmStatic
    fun event(name: String, detail: String?) {
        EventLog.log(name, "", detail.orEmpty())
    }

    /** An event of [category] kept as a breadcrumb, e.g. ("seats", "render_my_seat", "from=1 to=2"). */
    @JvmStatic
    fun event(category: String, event: String, detail: String?) {
        EventLog.log(category, event, detail.orEmpty())
    }

    /** Opens the phase [name]; [end] logs how long it took. */
    @JvmStatic
    fun begin(name: String, detail: String?) {
        synchronized(events) { events[name] = SystemClock.elapsedRealtime() }
        Log.d(name, "begin ${detail.orEmpty()}")
    }

    /** Closes the phase [name] and logs its duration; a phase never begun logs no duration. */
    @JvmStatic
    fun end(name: String, detail: String?) {
        val started = synchronized(events) { events.remove(name) }
        val ms = started?.let { "ms=${SystemClock.elapsedRealtime() - it}" } ?: "ms=?"
        Log.d(name, "end $ms ${detail.orEmpty()}".trimEnd())
    }

    /** Two "key=value" lists joined into one, e.g. "cls=IOException" and "phase=confirm" give "cls=IOException,phase=confirm". */
    @JvmStatic
    fun join(first: String, second: String): String = "$first,$second"
}
