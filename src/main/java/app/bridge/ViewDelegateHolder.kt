package app.bridge

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.base.ThreadUtils
import aihttp.AiRequestCallback
import callbacks.ResultRunnable
import lambdas.IndexedRunnable

/**
 * One holder implements many unrelated callback interfaces; each method casts delegate to the type
 * it needs, so only the methods matching the constructor that set delegate and kind may be called,
 * and any other call fails with a ClassCastException. It stands as the binding of an included layout (its root) and
 * as the OkHttp callback of VoiceChatUtils.postJson (kind 16). The window-insets role of another version stands in
 * ViewDelegateHolder2; the roles that copied libraries' own code (RecyclerView's item animation and bounds checks,
 * Room's migration table, media3's muxer and frame graph, Tink's provider order, profileinstaller, Coil's bitmap cache,
 * Crashlytics, Play Billing's proxy activity, CoordinatorLayout's insets, ContentInfoCompat) are gone: nothing
 * constructed them, and that code stands in the libraries.
 */
class ViewDelegateHolder : ViewBinding, Callback {
    val kind: Int
    var delegate: Any? = null

    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Kind 7 keeps the group's overlay rather than the group itself.
     */
    constructor(group: ViewGroup) {
        kind = 7
        delegate = group.overlay
    }

    override fun getRoot(): View {
        // Kind 23 holds a skeleton layout; every other kind is read as a LinearLayout.
        if (kind != 23) {
            return delegate as LinearLayout
        }
        return delegate as DordeMexSkeletonLayout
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
        }
        // The callback is posted to the UI thread because this response arrives off it.
        ThreadUtils.postUITask(ResultRunnable(code, 3, delegate as AiRequestCallback, body, message))
    }
}
