/*
 * Holds the state of a suspended handleJoinResult call; when resumed, it stores the result and
 * calls handleJoinResult again with itself, passing zero as the argument.
 */
package app.call.host;

import com.solvifen.app.feature.call.CallMatchActivity;

public final class HandleJoinResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public Object result;
   public int label;
   public final CallMatchActivity activity;

   public HandleJoinResultContinuation(CallMatchActivity activity, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit of label marks this continuation as resumed for that re-entry.
      this.label |= Integer.MIN_VALUE;
      return this.activity.handleJoinResult(0, this);
   }
}
