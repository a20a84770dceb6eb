package app.session2;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the process-wide session coroutine scope and the logging-out flag, both created once when
 * the class is first loaded.
 */
public abstract class SessionHolder {

    public static final CoroutineScope client;

    public static final AtomicBoolean loggingOut;

    static {
        CompletableJob context = SupervisorKt.SupervisorJob(null);
        // Work launched in this scope runs on the IO dispatcher, not the main thread.
        client = CoroutineScopeKt.CoroutineScope(context.plus(Dispatchers.getIO()));
        loggingOut = new AtomicBoolean(false);
    }
}
