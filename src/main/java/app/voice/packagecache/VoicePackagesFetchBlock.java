/*
 * Reads cached packages for one kind, using the same "voice_custom_bg_packages_" key
 * VoicePackageRecordsSaveBlock writes, and returns what readFreshCache gives. It passes 21600000L
 * and ArchiveMappers(10), where the two list fetch blocks pass 300000L with their own mappers.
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

public final class VoicePackagesFetchBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final int $kind;

    public VoicePackagesFetchBlock(int i, Continuation continuation, Context context) {
        super(2, continuation);
        this.$context = context;
        this.$kind = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The constructor takes kind, continuation and then context, unlike the other blocks'
        // context-first order, so arguments must follow that order.
        return new VoicePackagesFetchBlock(this.$kind, continuation, this.$context);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        return ObvoTorRepository.readFreshCache(this.$context, "voice_custom_bg_packages_" + this.$kind, 21600000L, new ArchiveMappers(10));
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // invokeSuspend's result is returned, so the cached value reaches the caller.
        return ((VoicePackagesFetchBlock) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
