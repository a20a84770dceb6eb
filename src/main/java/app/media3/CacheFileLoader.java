/*
 * Looks up one named gift asset in GiftAssetCache, using the owning MediaAssetManager's context,
 * as a two-argument coroutine body. invoke builds a fresh copy through create and runs
 * invokeSuspend on it at once. The body never suspends, so its return value is the final result.
 */
package app.media3;

import android.content.Context;

import app.gift.GiftAssetCache;
import app.util3.AppUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;

public final class CacheFileLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaAssetManager owner;
    public final String name;

    public CacheFileLoader(Continuation continuation, String str, MediaAssetManager mediaAssetManager) {
        super(2, continuation);
        this.owner = mediaAssetManager;
        this.name = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CacheFileLoader(continuation, this.name, this.owner);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown here, before the cache is touched.
        AppUtils.throwIfFailure(obj);
        GiftAssetCache giftAssetCache = GiftAssetCache.INSTANCE;
        Context context = this.owner.context;
        String str = this.name;
        File cachedFile = giftAssetCache.getCachedFile(context, str);
        // On a hit the name travels with its file as a Pair, so the key stays attached to the
        // result; a miss yields null, not a Pair holding a null file.
        if (cachedFile != null) {
            return new Pair(str, cachedFile);
        }
        return null;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope and the second a Continuation, or the casts
        // throw.
        return ((CacheFileLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
