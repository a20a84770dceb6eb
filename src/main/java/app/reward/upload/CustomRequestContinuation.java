/*
 * Continuation that CustomRequestFormActivity.uploadCover resumes with. L$0 keeps a saved local,
 * result receives the value the suspended step resumes with, and label records the step reached.
 */
package app.reward.upload;

import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity;

public final class CustomRequestContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public Object result;
    public int label;
    public final CustomRequestFormActivity activity;

    public CustomRequestContinuation(CustomRequestFormActivity customRequestFormActivity, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.activity = customRequestFormActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the state machine as resumed before re-entering it.
        this.label |= Integer.MIN_VALUE;
        int requestCode = CustomRequestFormActivity.REQUEST_CODE;
        // Re-enters uploadCover with this same object, so the upload continues from the state
        // stored in these fields.
        return this.activity.uploadCover(0, null, this);
    }
}
