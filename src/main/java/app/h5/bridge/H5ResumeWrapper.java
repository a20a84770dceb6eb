package app.h5.bridge;

import com.solvifen.app.feature.h5.ui.H5WebViewActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * ContinuationImpl frame for mintHandoffToken; the activity is kept so the static call can be
 * re-entered on resume.
 */
public final class H5ResumeWrapper extends ContinuationImpl {
    public Object result;
    public int label;
    public final H5WebViewActivity activity;

    public H5ResumeWrapper(H5WebViewActivity activity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption of the suspended call
        this.label |= Integer.MIN_VALUE;
        // Passes this frame back in, so the token step resumes at the stored label.
        Object returned = H5WebViewActivity.mintHandoffToken(this.activity, this);
        return returned;
    }
}
