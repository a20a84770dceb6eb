package app.call.host;

import app.util3.AppUtils;

/**
 * Runs on each call state change and only rechecks host availability. The state value itself is
 * ignored.
 */
public final class CallCleanupAction extends Md.j_2 implements Ud.p_2 {
   @Override
   public final Kd.d_2 a(Kd.d_2 completion, Object value) {
      return new CallCleanupAction(2, completion);
   }

   @Override
   public final Object g(Object result) {
      AppUtils.throwIfFailure(result);
      CallHostController.checkAvailability();
      return Gd.q_2.a;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      CallState state = (CallState) value;
      CallCleanupAction action = (CallCleanupAction) a((Kd.d_2) completion, state);
      Gd.q_2 unit = Gd.q_2.a;
      action.g(unit);
      return unit;
   }

   public CallCleanupAction(int arity, Kd.d_2 completion) {
      super(arity, completion);
   }
}
