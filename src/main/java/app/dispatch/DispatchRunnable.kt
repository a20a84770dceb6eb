/*
 * Runs one of four small actions chosen by an integer code fixed at construction: showing the soft
 * keyboard for an EditText, finishing a scheduler job without rescheduling, passing an EditText's
 * trimmed text to a callback, or loading named raw sounds into a sound pool. The fields are set
 * once and only read in run, and unknown codes do nothing.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.dispatch2.CardGameSoundPlayer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

/**
 * Runnable that performs one of several small actions, selected by [kind],
 * on the given [target] and [arg].
 */
class DispatchRunnable : Runnable {
    val kind: Int
    val target: Any?
    val arg: Any?

    constructor(target: Any?, kind: Int, arg: Any?) {
        this.kind = kind
        this.target = target
        this.arg = arg
    }

    /**
     * Fixes the code at 19, so run passes the field's trimmed text to the callback.
     */
    constructor(target: (String) -> Unit, arg: EditText) {
        this.kind = 19
        this.target = target
        this.arg = arg
    }

    override fun run() {
        when (kind) {
            4 -> {
                val targetContext = target as Context
                val editText = arg as EditText
                try {
                    val serviceName = Context.INPUT_METHOD_SERVICE
                    val imm = targetContext.getSystemService(serviceName) as? InputMethodManager
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT, and any exception from the
                    // lookup or the call is swallowed.
                    imm?.showSoftInput(editText, 1)
                } catch (e: Exception) {
                }
            }
            // Passing false tells the scheduler the job needs no reschedule.
            9 -> {
                (target as JobInfoSchedulerService).jobFinished(arg as JobParameters?, false)
            }
            19 -> {
                val block = target as (String) -> Unit
                val editText = arg as EditText
                // A null text becomes an empty string, so the callback still runs; for example, "
                // ab " yields "ab".
                val input = editText.text?.toString().orEmpty()
                block.invoke(input.trim())
            }
            27 -> {
                val body = target as LinkedHashMap<String, String>
                for (entry in body.entries) {
                    val key = entry.key
                    val filename = entry.value
                    val handler = arg as CardGameSoundPlayer
                    val resId = handler.activity.resources.getIdentifier(filename, "raw", handler.activity.packageName)
                    // getIdentifier returns 0 when no raw resource has that name, so such entries
                    // are skipped, and each sound that is found is stored under its map key.
                    if (resId != 0) {
                        handler.soundIds.put(key, handler.soundPool.load(handler.activity, resId, 1))
                    }
                }
            }
            else -> {}
        }
    }
}
