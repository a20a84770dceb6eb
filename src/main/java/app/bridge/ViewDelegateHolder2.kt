package app.bridge

import android.view.View
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.base.ThreadUtils
import aihttp.AiRequestCallback
import callbacks.ResultRunnable
import lambdas.IndexedRunnable
import panels.InsetsAwareLayout
import viewcompat.InsetsListener
import viewcompat.WindowInsetsState

/**
 * The window-insets role of [ViewDelegateHolder] that another version built: a layout that takes the left, right and
 * bottom insets (`panels.InsetsAwareLayout`, `viewcompat.WindowInsetsState`, which stand nowhere). No file constructs
 * it. Also the OkHttp callback role (kind 16; `base.ThreadUtils`, `aihttp.AiRequestCallback`, `callbacks.ResultRunnable`,
 * `lambdas.IndexedRunnable` stand nowhere), built only by VoiceChatUtils2.postJson.
 * Kept out of the build, under its own name so the two never meet.
 */
class ViewDelegateHolder2(val delegate: Any?, val kind: Int) : InsetsListener, Callback {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        when (kind) {
            else -> {
                // Every kind other than 12 passes left, right and bottom insets to the layout; the
                // top inset is not used there.
                val left = insets.systemInsetLeft()
                val layout = delegate as InsetsAwareLayout
                layout.insetLeft = left
                layout.insetRight = insets.systemInsetRight()
                layout.insetBottom = insets.systemInsetBottom()
                layout.applyInsets()
                return insets
            }
        }
    }

    override fun onFailure(call: Call, iOException: IOException) {
        LogUtils.file("AiHttpService", "request error\uff1a" + LogUtils.getErrorInfo(iOException))
        ThreadUtils.postUITask(IndexedRunnable(delegate as AiRequestCallback, 25, iOException))
    }

    override fun onResponse(call: Call, response: Response) {
        val successful = response.isSuccessful
        var body: String? = null
        val code: Int
        val message: String
        // Success maps to code 0 with the body read as a string, which may stay null; failure maps
        // to -1 with the HTTP code in the message.
        if (successful) {
            code = 0
            message = "success"
            val responseBody = response.body
            if (responseBody != null) {
                body = responseBody.string()
            }
        } else {
            message = "http error code\uff1a" + response.code
            code = -1
            response.close()
        }
        // The callback is posted to the UI thread because this response arrives off it.
        ThreadUtils.postUITask(ResultRunnable(code, 3, delegate as AiRequestCallback, body, message))
    }
}
