/*
 * Coroutine body run with a call state that clears the bubble-active flag when the call has ended
 * or there is no call, then dismisses any bubble still shown on the referenced activity. The
 * dismissal runs for every state, including calls still in progress; only the flag depends on the
 * status.
 */
package app.call.host;

import android.app.Activity;

import app.util3.AppUtils;

import java.lang.ref.Reference;

public final class CallEndedResetAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   /**
    * The state given to create and read back by invokeSuspend; null is a valid value meaning no
    * call.
    */
   public Object callState;

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      CallEndedResetAction action = new CallEndedResetAction(2, completion);
      action.callState = value;
      return action;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      AppUtils.throwIfFailure(result);
      CallState state = (CallState) this.callState;
      // A call that has not ended keeps the flag as it was, while a null state clears it just like
      // an ENDED one.
      if (state != null) {
         if (state.status == CallStatus.ENDED) {
            CallBubbleManager.bubbleActive = false;
         }
      } else {
         CallBubbleManager.bubbleActive = false;
      }

      Reference activityRef = CallBubbleManager.activityRef;
      if (activityRef != null) {
         Activity activity = (Activity) activityRef.get();
         if (activity != null) {
            CallBubbleManager.dismissBubble(activity);
         }
      }

      return kotlin.Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      CallState state = (CallState) value;
      CallEndedResetAction action = (CallEndedResetAction) create(state, (kotlin.coroutines.Continuation) completion);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      // Runs the body straight away with Unit and returns Unit, without suspending.
      action.invokeSuspend(unit);
      return unit;
   }

   public CallEndedResetAction(int arity, kotlin.coroutines.Continuation completion) {
      super(arity, completion);
   }
}
