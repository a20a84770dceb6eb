/*
 * Collects realtime pings with CallEventHandler.INSTANCE as the collector.
 */
package app.call.host

import app.realtime.ChatRealtime
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.callStateObserver() {
    ChatRealtime.pingChannelRef.collect(CallEventHandler.INSTANCE)
}
