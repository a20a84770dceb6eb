package pending

import java.util.concurrent.ConcurrentHashMap

/**
 * Rooms with a pending entry (room id → entry): a room's entry is dropped once its audience list
 * is loaded (VoiceMemberCache) and once its socket connects (ZegoLoginFailureAction).
 */
object PendingMap {
    @JvmField
    val entries = ConcurrentHashMap<Int, Any>()
}
