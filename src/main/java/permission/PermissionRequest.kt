package permission

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * A runtime permission a screen asks for when an action needs it (the profile editor's camera).
 * Built with the activity, before it is created, so its request can be registered.
 */
class PermissionRequest(private val activity: ComponentActivity, private val permission: String) {
    private var onGranted: (() -> Unit)? = null
    private var onDenied: (() -> Unit)? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val callback = if (granted) onGranted else onDenied
        onGranted = null
        onDenied = null
        callback?.invoke()
    }

    /** Runs [granted] once the permission is held, asking the user first when it is not yet; [denied] when refused. */
    fun subscribe(granted: () -> Unit, denied: () -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            granted()
            return
        }
        onGranted = granted
        onDenied = denied
        launcher.launch(permission)
    }
}
