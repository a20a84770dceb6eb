/*
 * Holds the state of a suspended fetchCallSession call; when resumed, it stores the result and
 * calls fetchCallSession again with itself, passing zero for both arguments.
 */
package app.call.host;

import com.solvifen.app.feature.call.CallMatchActivity;

public final class FetchCallSessionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public Object result;
   public int label;
   public final CallMatchActivity activity;

   public FetchCallSessionContinuation(CallMatchActivity activity, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit of label marks this continuation as resumed for that re-entry.
      this.label |= Integer.MIN_VALUE;
      return this.activity.fetchCallSession(0, 0, this);
   }
}
