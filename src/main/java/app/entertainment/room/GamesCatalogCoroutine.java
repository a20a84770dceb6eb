/*
 * Coroutine body that removes every CacheStore entry whose key starts with "games_catalog_" for
 * the given Context. create ignores the scope and copies only the context. invoke builds a new
 * instance, runs it once with Unit, and returns Unit regardless of what the body returns.
 */
package app.entertainment.room;

import android.content.Context;


import app.util3.AppUtils;
import app.errors2.CacheStore;

public final class GamesCatalogCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;

    public GamesCatalogCoroutine(Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new GamesCatalogCoroutine(this.context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        Context context = this.context;
        // The clear runs directly inside invokeSuspend, on whatever thread or dispatcher the
        // caller launched this body on.
        CacheStore.clearPrefix(context, "games_catalog_");
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        GamesCatalogCoroutine gamesCatalogCoroutine = (GamesCatalogCoroutine) create(coroutineScope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        gamesCatalogCoroutine.invokeSuspend(unit);
        return unit;
    }
}
