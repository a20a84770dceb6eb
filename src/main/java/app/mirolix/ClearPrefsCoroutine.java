/*
 * Coroutine body that deletes every SharedPreferences file named in CacheNames.CACHE_NAMES through
 * the given Application. It never suspends, so invoke runs the whole loop in a single call and
 * returns Unit.
 */
package app.mirolix;

import android.app.Application;

import app.util3.AppUtils;

import java.util.List;

public final class ClearPrefsCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Application application;

    public ClearPrefsCoroutine(Application application, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.application = application;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The scope argument is dropped, because the body needs only the Application.
        return new ClearPrefsCoroutine(this.application, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        ClearPrefsCoroutine clearPrefsCoroutine = (ClearPrefsCoroutine) create(coroutineScope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        clearPrefsCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        List list = CacheNames.CACHE_NAMES;
        Application application = this.application;
        for (String str : (List<String>) list) {
            // deleteSharedPreferences reports a missing or undeletable file by returning false
            // rather than throwing. The result is ignored, so the loop carries on to the next
            // name. The file deletion runs on whatever dispatcher the caller used.
            application.deleteSharedPreferences(str);
        }
        return kotlin.Unit.INSTANCE;
    }
}
