package app.callbacks2

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/** The notification permission the inbox screens rest on: their messages also arrive as notifications. */
object PermissionChecker {

    private const val REQUEST_NOTIFICATIONS = 1001

    /**
     * Whether the app may show notifications. When it may not and [notify] is set, the system asks
     * the user for the permission (API 33 and up, where it is a runtime permission).
     */
    fun check(activity: Activity, notify: Boolean): Boolean {
        val permitted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        val enabled = permitted && NotificationManagerCompat.from(activity).areNotificationsEnabled()
        if (!permitted && notify) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATIONS)
        }
        return enabled
    }
}
