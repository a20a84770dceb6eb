// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: its logger, writing
// to the device log under the SDK's tag.
package com.facebook.internal

import android.util.Log
import com.facebook.LoggingBehavior

object Logger {
    @JvmStatic
    fun log(behavior: LoggingBehavior, tag: String, format: String, vararg args: Any?) {
        Log.d("FacebookSDK.$tag", "[$behavior] " + String.format(format, *args))
    }
}
