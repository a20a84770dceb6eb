/*
 * Registers the push token from the messaging service's application context, passing false.
 */
package app.chat.model

import app.chat2.PushTokenRegistrar
import com.solvifen.app.core.notifications.FudoFirebaseMessagingService

suspend fun TokenRefreshOnly(service: FudoFirebaseMessagingService,) {
    PushTokenRegistrar.register(service.applicationContext, false)
}
