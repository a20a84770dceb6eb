// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: its settings. It keeps
// what it is told and reports its version; nothing is sent anywhere.
package com.facebook

object FacebookSdk {
    @Volatile
    private var autoLogAppEventsEnabled = false

    @JvmStatic
    fun getSdkVersion(): String = "18.0.0"

    @JvmStatic
    fun setAutoLogAppEventsEnabled(flag: Boolean) {
        autoLogAppEventsEnabled = flag
    }

    @JvmStatic
    fun getAutoLogAppEventsEnabled(): Boolean = autoLogAppEventsEnabled
}
