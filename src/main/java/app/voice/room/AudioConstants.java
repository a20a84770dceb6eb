/*
 * Process-wide last room id, user id and request time in volatile fields readable from any thread,
 * plus one shared coroutine scope.
 */
package app.voice.room;

public abstract class AudioConstants {

    public static volatile int lastRoomId;
    public static volatile int lastUserId;
    public static volatile long lastRequestTime;
    public static final kotlinx.coroutines.CoroutineScope audioScope;

    static {
        kotlinx.coroutines.CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
        kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        // A SupervisorJob on the IO dispatcher, so a failing child does not cancel the scope or
        // its other children.
        audioScope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(job.plus(kotlinx.coroutines.Dispatchers.getIO()));
    }
}
