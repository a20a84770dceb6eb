package app.network

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/** Routes GET and HEAD calls to [readDelegate] and every other method to [writeDelegate]. */
class ReadWriteRoutingInterceptor(
    val readDelegate: OkHttpClient,
    val writeDelegate: OkHttpClient,
) : Call.Factory {
    /**
     * Only the method decides the route; the URL, headers and body are passed through unchanged.
     */
    override fun newCall(request: Request): Call {
        val method = request.method
        // Any method other than GET and HEAD, including PUT, PATCH, DELETE and OPTIONS, goes to
        // the write client.
        if (method != "GET" && method != "HEAD") {
            return writeDelegate.newCall(request)
        }
        return readDelegate.newCall(request)
    }
}
