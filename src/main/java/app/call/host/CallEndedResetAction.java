package app.call.host;

import android.app.Activity;

import app.util3.AppUtils;

import java.lang.ref.Reference;

/**
 * Runs on each call state change. It clears the bubble flag when there is no call or the call has
 * ended, then dismisses any bubble still shown.
 */
public final class CallEndedResetAction extends Md.j_2 implements Ud.p_2 {
   public Object callState;

   @Override
   public final Kd.d_2 a(Kd.d_2 completion, Object value) {
      CallEndedResetAction action = new CallEndedResetAction(2, completion);
      action.callState = value;
      return action;
   }

   @Override
   public final Object g(Object result) {
      AppUtils.throwIfFailure(result);
      CallState state = (CallState) this.callState;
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

      return Gd.q_2.a;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      CallState state = (CallState) value;
      CallEndedResetAction action = (CallEndedResetAction) a((Kd.d_2) completion, state);
      Gd.q_2 unit = Gd.q_2.a;
      action.g(unit);
      return unit;
   }

   public CallEndedResetAction(int arity, Kd.d_2 completion) {
      super(arity, completion);
   }
}
