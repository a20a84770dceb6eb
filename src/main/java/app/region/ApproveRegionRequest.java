/*
 * Coroutine body that records an approved request for a region in the "region_scoped_caches"
 * preferences and reports whether it did. It reads the stored id under "approved_request_" plus
 * the region id, writes the new id only when it is larger, and in that case also stores the
 * version under RegionCacheManager.cacheKey when the version is positive. create copies the four
 * captured values into a fresh instance and invoke runs invokeSuspend on it at once, with no
 * suspension.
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

public final class ApproveRegionRequest extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    public final Context $context;
    public final int $regionId;
    public final long $requestId;
    public final int $version;

    public ApproveRegionRequest(Context context, int regionId, long approvedRequestId, int approvedVersion, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$regionId = regionId;
        this.$requestId = approvedRequestId;
        this.$version = approvedVersion;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation<?>) new ApproveRegionRequest(this.$context, this.$regionId, this.$requestId, this.$version, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        return ((ApproveRegionRequest) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppUtils.throwIfFailure($result);
        RegionCacheManager regionCacheManager = RegionCacheManager.INSTANCE;
        SharedPreferences prefs = this.$context.getApplicationContext().getSharedPreferences("region_scoped_caches", Context.MODE_PRIVATE);
        int i = this.$regionId;
        // A missing key reads as 0, so the first positive request id for a region is always
        // accepted.
        long approvedRequestId = prefs.getLong("approved_request_" + i, 0L);
        // only a newer request id is stored
        Boolean boxBoolean = approvedRequestId < this.$requestId;
        long approvedRequestId2 = this.$requestId;
        int month = this.$version;
        // Example: stored 5, request 7, version 3 writes 7 and version 3 and returns true; a
        // request of 5 or lower writes nothing and returns false.
        if (boxBoolean.booleanValue()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("approved_request_" + i, approvedRequestId2);
            // A version of 0 or below records the request id but leaves the cached version as it
            // was.
            if (month > 0) {
                editor.putInt(RegionCacheManager.cacheKey(i), month);
            }
            editor.apply();
        }
        return boxBoolean;
    }
}
