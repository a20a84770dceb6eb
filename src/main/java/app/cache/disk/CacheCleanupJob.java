/*
 * Coroutine body that maintains a DiskLruCache while holding the cache's monitor, so it cannot
 * interleave with other code synchronized on the same cache. It runs E(), then runs Z() once field
 * i has reached 2000. Failures are recorded in flags instead of being thrown, so the coroutine
 * completes with Unit either way.
 */
package app.cache.disk;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import okio.Okio;

import kotlinx.coroutines.CoroutineScope;

import java.io.IOException;

public final class CacheCleanupJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DiskLruCache cache;

    public CacheCleanupJob(DiskLruCache diskLruCache, Continuation continuation) {
        super(2, continuation);
        this.cache = diskLruCache;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        return new CacheCleanupJob(this.cache, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result.
        kotlin.ResultKt.throwOnFailure(obj);
        DiskLruCache diskLruCache = this.cache;
        synchronized (diskLruCache) {
            // Maintenance runs only when flag l is set and flag m is clear; otherwise the job does
            // nothing.
            if (diskLruCache.l && !diskLruCache.m) {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    diskLruCache.E();
                } catch (IOException unused) {
                    // A failure of E() is recorded in n_2 and does not stop the second step.
                    diskLruCache.n_2 = true;
                }
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // Example: with i at 1999, Z() is skipped; at 2000 or more, it runs.
                    if (diskLruCache.i >= 2000) {
                        diskLruCache.Z();
                    }
                } catch (IOException unused2) {
                    // If compaction fails, o is set and j is replaced by a new BlackholeSink-backed sink.
                    diskLruCache.o = true;
                    diskLruCache.j = okio.Okio.buffer(okio.Okio.blackhole());
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((CacheCleanupJob) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
