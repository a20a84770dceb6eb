/*
 * Coroutine body that starts the support chat's two observers inside the CoroutineScope it is
 * invoked with. create stores that scope in L$0 and invokeSuspend reads it back, then launches
 * SupportChatMessagesObserver and SupportChatStateObserver, both bound to the activity, as
 * children of that scope. It returns Unit right after launching, without waiting, so both
 * observers run concurrently and are cancelled together with the scope.
 */
package app.support.chat;

import com.solvifen.app.feature.support.SupportChatActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import app.util3.AppUtils;

public final class SupportChatStartLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public Object L$0;
    public final SupportChatActivity $this_startSupportChat;

    public SupportChatStartLambda(SupportChatActivity supportChatActivity, Continuation continuation) {
        super(2, continuation);
        this.$this_startSupportChat = supportChatActivity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        SupportChatStartLambda supportChatStartLambda = new SupportChatStartLambda(this.$this_startSupportChat, continuation);
        // invokeSuspend gets the scope only from L$0, so leaving this out would hand launch a null
        // scope.
        supportChatStartLambda.L$0 = value;
        return supportChatStartLambda;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((SupportChatStartLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure($result);
        final CoroutineScope observationScope = (CoroutineScope) this.L$0;
        // DEFAULT start schedules both right away; launching the messages observer first gives no
        // guarantee that it runs before the state observer.
        BuildersKt.launch(observationScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SupportChatMessagesObserver(this.$this_startSupportChat, null));
        BuildersKt.launch(observationScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SupportChatStateObserver(this.$this_startSupportChat, null));
        return Unit.INSTANCE;
    }
}
