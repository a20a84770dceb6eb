package app.call.host;

import com.solvifen.app.feature.call.CallMatchActivity;

/**
 * Holds the suspend state so that joinQueue can resume. The state field carries a value across the
 * suspension.
 */
public final class JoinQueueContinuation extends Md.c_2 {
   public int state;
   public Object result;
   public int label;
   public final CallMatchActivity activity;

   public JoinQueueContinuation(CallMatchActivity activity, Md.c_2 completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object g(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.activity.joinQueue(0, this);
   }
}
