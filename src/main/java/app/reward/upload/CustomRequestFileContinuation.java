/*
 * Continuation that CustomRequestFormActivity.uploadVideo resumes with. L$0 keeps a saved local
 * and L$1 a File across the suspension, result receives the resumed value, and label records the
 * step reached.
 */
package app.reward.upload;

import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity;

import java.io.File;

public final class CustomRequestFileContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public File L$1;
    public Object result;
    public int label;
    public final CustomRequestFormActivity activity;

    public CustomRequestFileContinuation(CustomRequestFormActivity customRequestFormActivity, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.activity = customRequestFormActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the state machine as resumed before re-entering it.
        this.label |= Integer.MIN_VALUE;
        int requestCode = CustomRequestFormActivity.REQUEST_CODE;
        // Re-enters uploadVideo with this same object, so the saved File and step are picked up
        // again.
        return this.activity.uploadVideo(0, null, this);
    }
}
