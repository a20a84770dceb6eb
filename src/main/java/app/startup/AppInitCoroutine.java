/*
 * Coroutine body that runs AppHelpers.syncCrashlyticsUser for the App, catching any Throwable so
 * the coroutine still completes with Unit.
 */
package app.startup;

import com.solvifen.app.App;

import app.util.AppHelpers;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.util3.AppUtils;

public final class AppInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * create sets this to the coroutine scope, and invokeSuspend reads it back as a
     * CoroutineScope.
     */
    public Object scope;
    public final App app;

    public AppInitCoroutine(App app, Continuation continuation) {
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.throwIfFailure(result);
        CoroutineScope scope = (CoroutineScope) this.scope;
        App app = this.app;
        // Failures during this init step are swallowed.
        try {
            AppHelpers.syncCrashlyticsUser(app);
        } catch (Throwable t) {
            // The value createFailure returns is dropped, so nothing reaches the caller.
            AppUtils.createFailure(t);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AppInitCoroutine init = new AppInitCoroutine(this.app, continuation);
        init.scope = obj;
        return init;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // invoke builds a fresh instance through create, so each call gets its own scope field. It
        // then runs the body directly and returns Unit.
        AppInitCoroutine init = (AppInitCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        init.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
