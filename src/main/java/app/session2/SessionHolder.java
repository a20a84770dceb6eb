/*
 * Provides a process-wide coroutine scope on the IO dispatcher and a shared logging-out flag that
 * starts false. Both are created once when the class loads.
 */
package app.session2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.SupervisorKt;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SessionHolder {

    public static final CoroutineScope client;

    public static final AtomicBoolean loggingOut;

    static {
        // A SupervisorJob with no parent keeps one failing child from cancelling the scope or its
        // other children.
        CompletableJob context = SupervisorKt.SupervisorJob(null);
        // Read only so that the dispatcher holder is initialized before the IO dispatcher is used.
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        client = CoroutineScopeKt.CoroutineScope(context.plus(Dispatchers.getIO()));
        // Being atomic, the flag can be tested and set from concurrent coroutines without extra
        // locking.
        loggingOut = new AtomicBoolean(false);
    }
}
