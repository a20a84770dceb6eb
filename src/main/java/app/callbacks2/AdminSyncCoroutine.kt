package app.callbacks2

import app.realtime.ChatRealtime
import app.chat.model.FcmRegistrar

suspend fun SystemInboxActivity.adminSync() {
    // Failures while marking admin notices as seen are ignored; the sync below runs either way.
    runCatching {
        if (config().isAdmin) apiHolder.value.markRead("admin.", null)
        else apiHolder.value.markRead(null, "admin.")
    }
    // Non-admins reset the pending count and run the permission check; admins reset the sending
    // count and sync the FCM token instead.
    if (!config().isAdmin) {
        ChatRealtime.setPendingCount(0)
        PermissionChecker.check(this, notify = true)
    } else {
        ChatRealtime.setSendingCount(0)
        FcmRegistrar.registerToken(this)
    }
}
