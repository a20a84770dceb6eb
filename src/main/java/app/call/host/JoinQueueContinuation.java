/*
 * Holds the state of a suspended joinQueue call, including one extra int kept across the
 * suspension; when resumed, it stores the result and calls joinQueue again with itself.
 */
package app.call.host;

import com.solvifen.app.feature.call.CallMatchActivity;

public final class JoinQueueContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public int state;
   public Object result;
   public int label;
   public final CallMatchActivity activity;

   public JoinQueueContinuation(CallMatchActivity activity, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit of label marks this continuation as resumed for that re-entry.
      this.label |= Integer.MIN_VALUE;
      return this.activity.joinQueue(0, this);
   }
}
