// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: its crash shield, which
// catches a throwable from an SDK object, writes it to the log and marks the object so later calls skip it.
package com.facebook.internal.instrument.crashshield

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

object CrashShieldHandler {
    private val crashingObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun isObjectCrashing(o: Any): Boolean = crashingObjects.contains(o)

    @JvmStatic
    fun handleThrowable(e: Throwable?, o: Any) {
        crashingObjects.add(o)
        Log.w("FacebookSDK.CrashShield", "crash in $o", e)
    }
}
