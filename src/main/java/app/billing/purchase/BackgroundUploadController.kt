package app.billing.purchase

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.SparseArray
import app.core.refresh.BaseActivity
import avatar.upload.ClaimRequest
import avatar.upload.ImageOnlyContract
import avatar.upload.ImagePickerCallback
import avatar.upload.MediaResult
import avatar.upload.Messages
import avatar.upload.ResultCallback
import avatar.upload.StateSaver
import app.render.ErrorFormatter
import java.util.Objects

/**
 * The fields change roles with the constructor used, so what each one holds depends on which
 * constructor built the object.
 */
class BackgroundUploadController {

    @JvmField
    val context: Context

    @JvmField
    val callbacks: Any?

    @JvmField
    var intentLauncher: Any? = null

    @JvmField
    var previewLauncher: Any? = null

    @JvmField
    val bridge: Any?

    @JvmField
    var pendingTarget: Any? = null

    @JvmField
    var gifUri: Any? = null

    @JvmField
    val contentLauncher: Any?

    @JvmField
    var states: Any? = null

    @JvmField
    var locales: Boolean = false

    /**
     * The four launchers and the state saver are registered on the host here. The saver's key
     * "custom_background_upload_flow" is the same key restorePendingUpload reads.
     */
    constructor(host: BaseActivity, callbacks: Messages, bridge: ResultCallback) {
        this.context = host
        this.callbacks = callbacks
        this.bridge = bridge
        contentLauncher = host.l(ImageOnlyContract.DEFAULT, ImagePickerCallback(this, 0))
        states = host.l(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), ImagePickerCallback(this, 1))
        previewLauncher = host.l(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), ImagePickerCallback(this, 2))
        intentLauncher = host.l(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), ImagePickerCallback(this, 3))
        (host.d.d as O1.f_2).f("custom_background_upload_flow", StateSaver(this, 0))
    }

    /**
     * This does nothing unless locales is true and the capabilities differ from the stored ones.
     * states is replaced before the looper check runs.
     */
    fun applyCapabilities(capabilities: H0.c_2) {
        if (locales && capabilities != states as H0.c_2?) {
            states = capabilities
            val sink = (callbacks as B7.N0_2).b as H0.x_2
            val looper = Looper.myLooper()
            val playbackLooper = sink.f0
            // Identity comparison. Off the looper held in sink.f0, this throws before sink.w
            // changes, and a missing looper is named "null".
            if (playbackLooper !== looper) {
                val playbackName = if (playbackLooper == null) "null" else playbackLooper.thread.name
                val currentName = if (looper == null) "null" else looper.thread.name
                throw IllegalStateException(
                    "Current looper ($currentName) is not the playback looper ($playbackName)"
                )
            }
            if (capabilities != sink.w) {
                sink.w = capabilities
                val listener = sink.r
                if (listener != null) {
                    val renderer: F0.f_2 = listener.b as H0.z_2
                    val rendererListener = synchronized(renderer.a) { renderer.q }
                    if (rendererListener != null) {
                        synchronized(rendererListener.c) {
                            Objects.requireNonNull(rendererListener.g)
                        }
                    }
                }
            }
        }
    }

    /**
     * This is ignored while locales is true. Kind 2 limits the picker to "image/gif", and every
     * other kind gets MediaResult.imageMimeTypes.
     */
    fun launchGifPicker(target: ClaimRequest) {
        if (locales) {
            return
        }
        pendingTarget = target
        val mimeTypes = if (target.kind == 2) arrayOf("image/gif") else MediaResult.imageMimeTypes
        (contentLauncher as androidx.activity.result.ActivityResultLauncher<Any?>).launch(mimeTypes, null)
    }

    /**
     * Inputs are visited in SparseArray index order. Because e is set first, each input is
     * released at most once. That matters because keys 1 and 4 hold the same input.
     */
    fun releaseAll() {
        var index = 0
        while (true) {
            val inputs = states as SparseArray<*>
            if (index >= inputs.size()) {
                return
            }
            val tab = inputs.get(inputs.keyAt(index)) as E0.N_2
            if (!tab.e) {
                tab.e = true
                tab.a.t()
                val downstream = tab.b
                if (downstream != null) {
                    downstream.b()
                }
            }
            index++
        }
    }

    /**
     * An existing pendingTarget wins over saved state. A missing entry, or any exception while
     * reading it, returns without change.
     */
    fun restorePendingUpload() {
        if (pendingTarget != null) {
            return
        }
        val bundle = runCatching {
            ((context as BaseActivity).d.d as O1.f_2).c("custom_background_upload_flow")
        }.getOrNull() as Bundle? ?: return
        val purchaseId = bundle.getInt("purchase_id")
        // A missing "purchase_id" reads as 0, so a zero or negative id means nothing worth
        // restoring.
        if (purchaseId <= 0) {
            return
        }
        pendingTarget = ClaimRequest(
            bundle.getInt("room_id"),
            bundle.getInt("user_id"),
            bundle.getInt("kind"),
            purchaseId,
        )
        gifUri = androidx.core.os.BundleCompat.getParcelable(bundle, "gif_uri", Uri::class.java) as Uri?
    }

    /**
     * An unchanged device returns early, including null against null, so capabilities are not
     * recomputed. Passing null clears the routed device.
     */
    fun setRoutedDevice(info: AudioDeviceInfo?) {
        val current = previewLauncher as androidx.core.view.SoftwareKeyboardControllerCompat?
        var routed: androidx.core.view.SoftwareKeyboardControllerCompat? = null
        val currentInfo = if (current == null) null else current.a as AudioDeviceInfo?
        if (Objects.equals(info, currentInfo)) {
            return
        }
        if (info != null) {
            routed = androidx.core.view.SoftwareKeyboardControllerCompat(info)
        }
        previewLauncher = routed
        applyCapabilities(H0.c_2.c(context, intentLauncher as x0.c_2?, routed))
    }

    fun handleMediaResult(mimeType: String, bytes: ByteArray) {
        // Any exception while building the intent falls through to the failure path with
        // messages.failed.
        val intent = runCatching {
            ErrorFormatter.createBackgroundPreviewIntent(context as BaseActivity, bytes, mimeType)
        }.getOrNull() as Intent?
        if (intent == null) {
            val messages = callbacks as Messages
            (bridge as ResultCallback).onFailure(messages.failed, null)
        } else {
            (intentLauncher as androidx.activity.result.ActivityResultLauncher<Any?>).launch(intent, null)
        }
    }

    @Throws(x0.e0_2::class)
    constructor(
        context: Context,
        colorInfo: x0.g_2,
        glObjects: x0.r_2,
        taskExecutor: E0.m0_2,
        listenerExecutor: nb.o,
        errorListener: E0.s_2,
        colorTransfers: Boolean,
        repeatFrame: Boolean,
        adjustMatrix: Boolean,
    ) {
        this.context = context
        callbacks = colorInfo
        bridge = glObjects
        pendingTarget = taskExecutor
        contentLauncher = listenerExecutor
        gifUri = errorListener
        val inputs = SparseArray<E0.N_2>()
        states = inputs
        // Here locales carries repeatFrame, and states holds the input map.
        locales = repeatFrame
        // Keys 1 and 4 share one input.
        val sharedInput = E0.N_2(E0.C_2(glObjects, taskExecutor, colorTransfers, repeatFrame))
        inputs.put(1, sharedInput)
        inputs.put(4, sharedInput)
        inputs.put(2, E0.N_2(E0.e_2(glObjects, taskExecutor, adjustMatrix)))
        inputs.put(3, E0.N_2(E0.d0(glObjects, taskExecutor)))
    }

    constructor(context: Context, listener: B7.N0_2?, attributes: x0.c_2?, routedDevice: androidx.core.view.SoftwareKeyboardControllerCompat?) {
        // The application context is kept, not the caller's.
        this.context = context.applicationContext
        callbacks = listener
        intentLauncher = attributes
        previewLauncher = routedDevice
        val current = Looper.myLooper()
        // Threads without a looper fall back to the main looper.
        val looper = if (current == null) Looper.getMainLooper() else current
        bridge = Handler(looper, null)
        pendingTarget = if (A0.H_2.a >= 23) H0.d_2(this) else null
        gifUri = O3.c_2(this, 2)
        val manufacturer = A0.H_2.c
        // Only these manufacturers expose the surround sound setting.
        val uri: Uri? = if ("Amazon" != manufacturer && "Xiaomi" != manufacturer) {
            null
        } else {
            Settings.Global.getUriFor("external_surround_sound_enabled")
        }
        // contentLauncher stays null unless the settings URI was resolved.
        contentLauncher = if (uri != null) {
            H0.e_2(this, bridge as Handler, this.context.contentResolver, uri)
        } else {
            null
        }
    }
}
