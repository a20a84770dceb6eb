/*
 * Reads one named gift asset from GiftAssetCache with the owning MediaAssetManager's context, as a
 * two-argument coroutine body. invoke creates a fresh copy through create and runs invokeSuspend
 * on it directly.
 */
package app.media3;

import app.gift.GiftAssetCache;
import app.util3.AppUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CacheFileReadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaAssetManager owner;
    public final String name;

    public CacheFileReadCoroutine(Continuation continuation, String str, MediaAssetManager mediaAssetManager) {
        super(2, continuation);
        this.owner = mediaAssetManager;
        this.name = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CacheFileReadCoroutine(continuation, this.name, this.owner);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        GiftAssetCache giftAssetCache = GiftAssetCache.INSTANCE;
        // Returns whatever getCachedFile gives, the File or null on a miss. Unlike
        // CacheFileLoader, the name is not paired with the result, so the caller must already know
        // which asset it asked for.
        return giftAssetCache.getCachedFile(this.owner.context, this.name);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope and the second a Continuation, or the casts
        // throw.
        return ((CacheFileReadCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
