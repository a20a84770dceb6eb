package app.entertainment.room;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import app.util3.AppUtils;
import app.errors2.CacheStore;

/**
 * Coroutine body that drops every cache entry whose key starts with "games_catalog_", using the
 * captured context.
 */
public final class GamesCatalogCoroutine extends Md.j_2 implements Ud.p_2 {
    public final Context context;

    public GamesCatalogCoroutine(Context context, Kd.d_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        return new GamesCatalogCoroutine(this.context, continuation);
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value carries a failure, so the clear only runs on a normal
        // resume.
        AppUtils.throwIfFailure(obj);
        ConcurrentHashMap concurrentHashMap = CacheStore.entries;
        Context context = this.context;
        CacheStore.clearPrefix(context, "games_catalog_");
        return Gd.q_2.a;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        he.z_2 coroutineScope = (he.z_2) obj;
        // Builds a fresh instance bound to the given continuation and runs it straight away; the
        // body never suspends.
        GamesCatalogCoroutine gamesCatalogCoroutine = (GamesCatalogCoroutine) a((Kd.d_2) obj2, coroutineScope);
        Gd.q_2 unit = Gd.q_2.a;
        gamesCatalogCoroutine.g(unit);
        return unit;
    }
}
