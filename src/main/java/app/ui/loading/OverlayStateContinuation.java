/*
 * Keeps the suspended state of LoadingOverlayHelper.runWithLoading, with L$0 holding a View across
 * the pause. On resume, invokeSuspend records the value in result, marks label and passes this
 * object back to runWithLoading.
 */
package app.ui.loading;

import android.view.View;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OverlayStateContinuation extends ContinuationImpl {
    public View L$0;
    public int label;
    public Object result;
    public final LoadingOverlayHelper helper;

    public OverlayStateContinuation(LoadingOverlayHelper loadingOverlayHelper, ContinuationImpl continuation) {
        super(continuation);
        this.helper = loadingOverlayHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.helper.runWithLoading(null, null, this);
    }
}
