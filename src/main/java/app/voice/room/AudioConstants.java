package app.voice.room;

/**
 * Audio scope backed by its own root job plus a dispatcher, so cancelling it stops all audio
 * coroutines together.
 */
public abstract class AudioConstants {

    public static volatile int sdkState;
    public static volatile int retryLimit;
    public static volatile long lastAudioTick;
    public static final me.c_2 audioScope;

    static {
        he.u0_2 job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
        oe.e_2 defaultDispatcher = he.K_2.a;
        audioScope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(w3.j_2.B(job, oe.d_2.c));
    }
}
