/*
 * Holds the state of a suspended pollMatchStatus call, saving its int and long locals across
 * suspensions; when resumed, it stores the result and calls the static pollMatchStatus again with
 * the activity and itself.
 */
package app.call.host;

import com.solvifen.app.feature.call.CallMatchActivity;

public final class MatchSearchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public int elapsedA;
   public int elapsedB;
   public int elapsedC;
   public int elapsedD;
   public long timeA;
   public long timeB;
   public long timeC;
   public Object result;
   public int label;
   public final CallMatchActivity activity;

   public MatchSearchContinuation(CallMatchActivity activity, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit of label marks this continuation as resumed for that re-entry.
      this.label |= Integer.MIN_VALUE;
      return CallMatchActivity.pollMatchStatus(this.activity, 0, this);
   }
}
