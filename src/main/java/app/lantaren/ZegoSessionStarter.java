/*
 * Coroutine body that starts a voice session on a ZegoSessionManager from a
 * LantaRenZegoSessionDto. It resets the manager's flags, records the foreground time, converts the
 * DTO to RTC parameters and attaches the manager's RTC controller, marking the manager active
 * last. create makes a fresh copy bound to a new continuation, and invoke runs that copy's body at
 * once.
 */
package app.lantaren;

import android.app.Application;

import com.solvifen.app.core.network.model.LantaRenZegoSessionDto;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.util3.AppUtils;
import app.voice.room.VoiceRtcSessionParams;
import app.cybeza.VoiceSessionController;

public final class ZegoSessionStarter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ZegoSessionManager service;
    public final LantaRenZegoSessionDto session;

    public ZegoSessionStarter(ZegoSessionManager zegoSessionManager, LantaRenZegoSessionDto lantaRenZegoSessionDto, Continuation continuation) {
        super(2, continuation);
        this.service = zegoSessionManager;
        this.session = lantaRenZegoSessionDto;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resume value goes through AppUtils.throwIfFailure before any manager field is
        // touched.
        AppUtils.throwIfFailure(result);
        ZegoSessionManager zegoSessionManager = this.service;
        // stalePollEnabled and joined are changed before attach, so they keep these values even if
        // attach throws.
        zegoSessionManager.stalePollEnabled = true;
        zegoSessionManager.joined = false;
        zegoSessionManager.recordForegroundTime();
        Application application = zegoSessionManager.app;
        VoiceRtcSessionParams rtcParams = this.session.toRtcSessionParams();
        zegoSessionManager.rtcController.attach(application, rtcParams, VoiceSessionController.nullListener);
        // Set only after attach returns; if it throws, the manager stays inactive.
        zegoSessionManager.active = true;
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ZegoSessionStarter(this.service, this.session, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ZegoSessionStarter starter = (ZegoSessionStarter) create((CoroutineScope) scope, (Continuation) continuation);
        // invoke runs the body directly and returns Unit, not the body's result.
        starter.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
