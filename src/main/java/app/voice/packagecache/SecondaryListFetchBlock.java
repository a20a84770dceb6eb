/*
 * Reads the cached submission list for one kind, user id and day count and returns it as the
 * coroutine's value. Its key comes from mineCacheKey, the call ReviewRecordsSaveBlock writes with,
 * so both address the same entry. readFreshCache also receives 300000L, the same value the credits
 * fetch uses, and ArchiveMappers(9).
 */
package app.voice.packagecache;

import android.content.Context;

import app.agency.archive.ArchiveMappers;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util3.AppUtils;

public final class SecondaryListFetchBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final int $kind;
    public final int $userId;
    public final int $days;

    public SecondaryListFetchBlock(Context context, int i, int i2, int i3, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$kind = i;
        this.$userId = i2;
        this.$days = i3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SecondaryListFetchBlock(this.$context, this.$kind, this.$userId, this.$days, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        return ObvoTorRepository.readFreshCache(this.$context, ObvoTorRepository.mineCacheKey(this.$kind, this.$userId, this.$days), 300000L, new ArchiveMappers(9));
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // The cache result is returned from invoke itself, not replaced by Unit as in the save
        // blocks.
        return ((SecondaryListFetchBlock) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
