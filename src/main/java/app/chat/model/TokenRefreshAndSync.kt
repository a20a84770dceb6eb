/*
 * Runs a permission check, then a push token sync, on the messaging service's application context,
 * passing true to both.
 */
package app.chat.model

import app.callbacks2.PermissionChecker
import app.wallet.FcmTokenSync
import com.solvifen.app.core.notifications.FudoFirebaseMessagingService

suspend fun TokenRefreshAndSync(service: FudoFirebaseMessagingService,) {
    PermissionChecker.check(service.applicationContext, true)
    FcmTokenSync.sync(service.applicationContext, true)
}
