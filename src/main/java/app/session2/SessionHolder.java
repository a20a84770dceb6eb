package app.session2;

import app.util3.ContextUtils;
import kotlinx.coroutines.BuildersKt;
import coroutines.DispatcherProvider;
import coroutines.ScopeJob;
import scheduling.IoDispatcher;
import scheduling.MainDispatcher;
import scope.AppScope;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the process-wide session coroutine scope and the logging-out flag, both created once when
 * the class is first loaded.
 */
public abstract class SessionHolder {

    public static final AppScope client;

    public static final AtomicBoolean loggingOut;

    static {
        ScopeJob context = coroutines.CoroutineLauncher.newContext();
        // Read only so that the dispatcher holder is initialized before the IO dispatcher is used.
        MainDispatcher mainDispatcher = DispatcherProvider.main;
        // Work launched in this scope runs on the IO dispatcher, not the main thread.
        client = coroutines.CoroutineLauncher.wrap(ContextUtils.createScope(context, IoDispatcher.io));
        loggingOut = new AtomicBoolean(false);
    }
}
