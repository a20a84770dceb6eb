/*
 * Function object that, on each call, submits a MultiTaskRunnable built from the integer argument
 * and the stored events to the Facebook SDK executor.
 */
package analytics2

import app.tasks2.MultiTaskRunnable
import com.facebook.FacebookSdk

class EventFlushAction(@JvmField val events: List<Any?>) : (String, Int) -> Unit {
    override fun invoke(key: String, integer: Int) {
        FacebookSdk.getExecutor().execute(MultiTaskRunnable(integer, 8, events))
    }
}
