// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: its settings and its background executor. It keeps
// what it is told and reports its version; nothing is sent anywhere.
package com.facebook

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object FacebookSdk {
    @Volatile
    private var applicationContext: Context? = null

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

    @JvmStatic
    fun sdkInitialize(context: Context) {
        applicationContext = context.applicationContext
    }

    /** The context the SDK was initialized with; like the SDK, fails when it was not initialized. */
    @JvmStatic
    fun getApplicationContext(): Context =
        applicationContext ?: throw FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.")

    private val sdkExecutor: Executor by lazy { Executors.newSingleThreadExecutor() }

    /** The background executor the SDK runs its own work on. */
    @JvmStatic
    fun getExecutor(): Executor = sdkExecutor
}
