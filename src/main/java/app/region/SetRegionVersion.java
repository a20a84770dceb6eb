/*
 * Coroutine body that stores a region's version in the "region_scoped_caches" preferences under
 * RegionCacheManager.cacheKey(regionId) and returns the version that was there before. It writes
 * only when the stored value differs, and a missing key reads as 0. create copies the captured
 * context, region and version into a new instance, and invoke runs invokeSuspend on it directly
 * without suspending.
 */
package app.region;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util3.AppUtils;

public final class SetRegionVersion extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Integer>, Object> {
    public final Context $context;
    public final int $regionId;
    public final int $version;

    public SetRegionVersion(Context context, int regionId, int version, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$regionId = regionId;
        this.$version = version;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation<?>) new SetRegionVersion(this.$context, this.$regionId, this.$version, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Integer> continuation) {
        return ((SetRegionVersion) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppUtils.throwIfFailure($result);
        RegionCacheManager regionCacheManager = RegionCacheManager.INSTANCE;
        SharedPreferences prefs = this.$context.getApplicationContext().getSharedPreferences("region_scoped_caches", Context.MODE_PRIVATE);
        int i = this.$regionId;
        Integer boxInt = prefs.getInt(RegionCacheManager.cacheKey(i), 0);
        int month = this.$version;
        // Example: stored 2 and version 3 writes 3 and returns 2; stored 3 writes nothing and
        // returns 3; with no key and version 0 nothing is written either, since the default 0
        // already matches.
        if (boxInt.intValue() != month) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(RegionCacheManager.cacheKey(i), month);
            editor.apply();
        }
        // the previously stored version
        return boxInt;
    }
}
