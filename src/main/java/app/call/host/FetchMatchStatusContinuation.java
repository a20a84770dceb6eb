package app.call.host;

import com.solvifen.app.feature.call.CallMatchActivity;

/**
 * Holds the suspend state so that fetchMatchStatus can resume. The sign bit of label marks
 * re-entry.
 */
public final class FetchMatchStatusContinuation extends Md.c_2 {
   public Object result;
   public int label;
   public final CallMatchActivity activity;

   public FetchMatchStatusContinuation(CallMatchActivity activity, Md.c_2 completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object g(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.activity.fetchMatchStatus(0, this);
   }
}
