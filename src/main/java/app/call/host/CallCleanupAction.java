/*
 * Coroutine body that, when invoked with a call state, rechecks call host availability through
 * CallHostController; the state passed in is neither kept nor used.
 */
package app.call.host;

import app.util3.AppUtils;

public final class CallCleanupAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      return new CallCleanupAction(2, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if the resumed result carries a failure, before any work is done.
      AppUtils.throwIfFailure(result);
      CallHostController.INSTANCE.checkAvailability();
      return kotlin.Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      CallState state = (CallState) value;
      CallCleanupAction action = (CallCleanupAction) create(state, (kotlin.coroutines.Continuation) completion);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      // invoke runs the body at once with Unit and returns Unit, so this action never suspends.
      action.invokeSuspend(unit);
      return unit;
   }

   public CallCleanupAction(int arity, kotlin.coroutines.Continuation completion) {
      super(arity, completion);
   }
}
