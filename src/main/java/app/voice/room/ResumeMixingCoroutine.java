/*
 * Coroutine body that resumes mixing by calling refreshMixingState(true, loopPlayback) on the
 * owner and then signals the done deferred, so anyone awaiting it can proceed.
 */
package app.voice.room;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ResumeMixingCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final ZegoAudioManager owner;

    public final String path;

    public final boolean loopPlayback;

    public final kotlinx.coroutines.CompletableDeferred done;

    public ResumeMixingCoroutine(ZegoAudioManager zegoAudioManager, String str, boolean z, kotlinx.coroutines.CompletableDeferred job, Continuation continuation) {
        super(2, continuation);
        this.owner = zegoAudioManager;
        this.path = str;
        this.loopPlayback = z;
        this.done = job;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResumeMixingCoroutine(this.owner, this.path, this.loopPlayback, this.done, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy bound to the given continuation and runs its body directly; the body
        // has no suspension point, so Unit comes back at once.
        ResumeMixingCoroutine coroutine = (ResumeMixingCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
        coroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ZegoAudioManager zegoAudioManager = this.owner;
        kotlinx.coroutines.CompletableDeferred job = this.done;
        // Rethrows when the coroutine was resumed with a failed Result.
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            // Runs inside try, so the finally block still completes done when this call throws.
            zegoAudioManager.refreshMixingState(true, this.loopPlayback);
        } finally {
            // Signal completion and clear the pending job if it is still this one.
            job.complete(Unit.INSTANCE);
            // The identity check leaves untouched a newer deferred stored in resumeJob meanwhile.
            if (zegoAudioManager.resumeJob == job) {
                zegoAudioManager.resumeJob = null;
            }
        }
        return Unit.INSTANCE;
    }
}
