/*
 * Holds the suspended state of CustomRequestFormActivity.submitRequest between suspension points
 * and re-enters that method when the awaited call resumes.
 */
package app.reward.upload;

import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CustomRequestFormContinuation extends ContinuationImpl {
    public Object savedObject;
    public int savedInt;
    public Object result;
    /**
     * The label selects where submitRequest continues.
     */
    public int label;
    public final CustomRequestFormActivity activity;

    public CustomRequestFormContinuation(CustomRequestFormActivity customRequestFormActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = customRequestFormActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the value the awaited call produced, so submitRequest can read it after re-entry.
        this.result = obj;
        // the high bit tells submitRequest that it is being resumed
        this.label |= Integer.MIN_VALUE;
        return CustomRequestFormActivity.submitRequest(this.activity, 0, this);
    }
}
