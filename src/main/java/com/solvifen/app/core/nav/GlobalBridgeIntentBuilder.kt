package com.solvifen.app.core.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util3.ImageLoaderHolder

/**
 * Opens a route of the H5 portal's global bridge (the VIP center's purchase button opens
 * "global/vip-center/bridge") in the in-app web host: the route is the page's path, and the params,
 * the platform, the log entry and the two bridge flags travel as its query, under the names the
 * caller gives them.
 */
object GlobalBridgeIntentBuilder {
    @JvmStatic
    fun build(
        context: Context,
        route: String,
        platform: String,
        params: Map<String, String>,
        logEntry: String,
        disableReturnBridge: Boolean,
        handleUserInput: Boolean,
    ): Intent {
        val path = Uri.Builder().path("/" + route.trimStart('/')).apply {
            params.forEach { (key, value) -> appendQueryParameter(key, value) }
            appendQueryParameter("platform", platform)
            appendQueryParameter("logEntry", logEntry)
            appendQueryParameter("disableReturnBridge", disableReturnBridge.toString())
            appendQueryParameter("handleUserInput", handleUserInput.toString())
        }.build().toString()
        return ImageLoaderHolder.createWebIntent(context, "", path)
    }
}
